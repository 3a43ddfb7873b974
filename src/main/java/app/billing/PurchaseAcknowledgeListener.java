package app.billing;

import app.util.StatisticsReporter;
import f.b.a.a.v;
import f.b.a.a.x;
import app.log.LogUtils;
import org.greenrobot.eventbus.EventBus;

public class PurchaseAcknowledgeListener implements f.b.a.a.b {
    public final PurchaseManager billingHelper;
    public final x purchase;

    public PurchaseAcknowledgeListener(PurchaseManager billingHelper, x purchase){
        this.billingHelper = billingHelper;
        this.purchase = purchase;
    }

    @Override
    public void a(v billingResult) {
        billingHelper.handleAcknowledgement(billingResult, purchase.c());

        if(billingResult.a != 0)
            return;

        if(billingHelper.purchaseCallback != null){
            billingHelper.purchaseCallback.onPurchase(purchase.c(), purchase.a(), purchase.c.optLong("purchaseTime"), purchase.b());

            LogUtils.postEvent(10015, null, EventBus.getDefault());
        }

        if(purchase != null) {
            StatisticsReporter.getInstance().reportPurchase(
                    purchase.a(),
                    purchase.c(),
                    purchase.c.optLong("purchaseTime"),
                    purchase.b()
            );
        }
    }
}
