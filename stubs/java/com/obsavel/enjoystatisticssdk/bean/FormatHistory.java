// Stand-in for the maker's statistics SDK (com.obsavel.enjoystatisticssdk), which no registry
// serves: one purchase of a purchase history.
package com.obsavel.enjoystatisticssdk.bean;

public class FormatHistory {
}
