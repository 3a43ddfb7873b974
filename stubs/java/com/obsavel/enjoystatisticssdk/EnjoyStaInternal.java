package com.obsavel.enjoystatisticssdk;

import android.content.Context;

import com.obsavel.enjoystatisticssdk.bean.FormatHistory;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the maker's statistics SDK (not served): it records the events it is given. */
public class EnjoyStaInternal {
    private static final EnjoyStaInternal instance = new EnjoyStaInternal();
    public final List<String> events = new ArrayList<>();

    public static EnjoyStaInternal getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, int type) {
    }

    public void setRequestChannel(String channel) {
        events.add("channel " + channel);
    }

    public void eventReportActiveDevice() {
        events.add("active device");
    }

    public void eventRegisterDevice(String userId) {
        events.add("register device");
    }

    public void eventReportNormal(String event) {
        events.add(event);
    }

    public void eventReportPurchaseHistory(ArrayList<FormatHistory> list, String userId, boolean all) {
        events.add("purchase history " + list.size());
    }

    public void eventReportPurchase(String orderId, String productId, long purchaseTime, String userId) {
        events.add("purchase " + orderId + " " + productId + " " + purchaseTime);
    }
}
