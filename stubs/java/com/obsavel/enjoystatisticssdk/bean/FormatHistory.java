package com.obsavel.enjoystatisticssdk.bean;

/** Stand-in for the statistics SDK's purchase-history entry (no caller reads its members). */
public class FormatHistory {
}
