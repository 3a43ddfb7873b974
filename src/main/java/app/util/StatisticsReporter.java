/*
 * Forwards device, event and purchase reports to the statistics SDK, gated by a static enabled
 * flag. init must run first: it sets the flag, stores the context and, when enabled, sets up the
 * SDK, picks a channel and registers the device. Until then the flag is false and every report
 * method returns without doing anything.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;
import com.obsavel.enjoystatisticssdk.bean.FormatHistory;

import java.util.ArrayList;

public class StatisticsReporter {

    public static StatisticsReporter instance;
    public StatisticsReporter(){
    }

    /**
     * Creates the shared reporter on the first call and returns that same object afterwards.
     */
    public static StatisticsReporter getInstance() {
        if(instance == null)
            instance = new StatisticsReporter();
        return instance;
    }

    public static boolean enabled;
    public Context context;
    public void init(final Context context, String channel, final boolean enabled){
        StatisticsReporter.enabled = enabled;
        this.context = context;

        // The context and flag are stored before this check, so a disabled reporter still keeps
        // the context.
        if(!StatisticsReporter.enabled)
            return;

        EnjoyStaInternal.getInstance().setDebug(false);
        EnjoyStaInternal.getInstance().init(context, 2);
        // With no channel given, the UMENG_CHANNEL manifest meta-data value is used, and
        // "GOOGLEPLAY" when that entry is absent or the package lookup fails.
        if (TextUtils.isEmpty(channel)) {
            String name = "UMENG_CHANNEL";
            String value = null;
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                try {
                    ApplicationInfo pi = pm.getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
                    Object metaValue = pi != null && pi.metaData != null ? pi.metaData.get(name) : null;
                    if (metaValue != null)
                        value = metaValue.toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            channel = value == null ? "GOOGLEPLAY" : value;
        }

        EnjoyStaInternal.getInstance().setRequestChannel(channel);
        EnjoyStaInternal.getInstance().eventReportActiveDevice();
        // registerDevice repeats this same registration call later on demand.
        EnjoyStaInternal.getInstance().eventRegisterDevice(null);
    }

    public void reportEvent(String event){
        if(!enabled)
            return;
        EnjoyStaInternal.getInstance().eventReportNormal(event);
    }

    public void registerDevice(){
        if(!enabled)
            return;

        EnjoyStaInternal.getInstance().eventRegisterDevice(null);
    }

    public void reportPurchaseHistory(ArrayList<FormatHistory> list, String userId) {
        if(!enabled)
            return;

        EnjoyStaInternal.getInstance().eventReportPurchaseHistory(list,userId,false);
    }

    public void reportPurchase(String orderId, String productId, long purchaseTime, String userId){
        if(!enabled)
            return;

        EnjoyStaInternal.getInstance().eventReportPurchase(orderId, productId, purchaseTime, userId);
    }
}
