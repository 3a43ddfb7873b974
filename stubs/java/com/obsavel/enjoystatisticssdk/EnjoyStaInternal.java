// Stand-in for the maker's statistics SDK (com.obsavel.enjoystatisticssdk), which no registry
// serves: it sends nothing and records what it is given, one line per report in `reports`.
package com.obsavel.enjoystatisticssdk;

import android.content.Context;

import com.obsavel.enjoystatisticssdk.bean.FormatHistory;

import java.util.ArrayList;
import java.util.List;

public class EnjoyStaInternal {
    private static EnjoyStaInternal instance;
    public final List<String> reports = new ArrayList<>();
    public String channel;

    public static synchronized EnjoyStaInternal getInstance() {
        if (instance == null) instance = new EnjoyStaInternal();
        return instance;
    }

    public void setDebug(boolean debug) {
    }

    public void init(Context context, int appId) {
        reports.add("init " + appId);
    }

    public void setRequestChannel(String channel) {
        this.channel = channel;
    }

    public void eventReportActiveDevice() {
        reports.add("active " + channel);
    }

    public void eventRegisterDevice(String userId) {
        reports.add("register " + channel);
    }

    public void eventReportNormal(String event) {
        reports.add("event " + event);
    }

    public void eventReportPurchaseHistory(ArrayList<FormatHistory> list, String userId, boolean restore) {
        reports.add("history " + list.size() + " " + userId);
    }

    public void eventReportPurchase(String orderId, String productId, long purchaseTime, String userId) {
        reports.add("purchase " + orderId + " " + productId + " " + purchaseTime + " " + userId);
    }
}
