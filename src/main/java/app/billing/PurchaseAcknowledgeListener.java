/*
 * Handles the billing client's reply to acknowledging one purchase. The helper is told the result
 * before the response code is checked, and only code 0 (OK) goes on to notify the helper's
 * listener, post event 10015 on the default EventBus and report the purchase to
 * StatisticsReporter.
 */
package app.billing;

import app.util.StatisticsReporter;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import app.log.LogUtils;
import org.greenrobot.eventbus.EventBus;

public class PurchaseAcknowledgeListener implements AcknowledgePurchaseResponseListener {
    public final PurchaseManager billingHelper;
    public final Purchase purchase;

    public PurchaseAcknowledgeListener(PurchaseManager billingHelper, Purchase purchase){
        this.billingHelper = billingHelper;
        this.purchase = purchase;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only the first SKU of the purchase is passed on, here and in both reports below.
        billingHelper.handleAcknowledgement(billingResult, purchase.getSkus().get(0));

        if(billingResult.getResponseCode() != 0)
            return;

        if(billingHelper.listener != null){
            billingHelper.listener.onSuccess(purchase.getOrderId(), purchase.getSkus().get(0), purchase.getPurchaseTime(), purchase.getPurchaseToken());

            LogUtils.postEvent(10015, null, EventBus.getDefault());
        }

        if(purchase != null) {
            // The purchase token is sent in the userId slot; StatisticsReporter drops the report
            // when it is disabled.
            StatisticsReporter.getInstance().reportPurchase(
                    purchase.getOrderId(),
                    purchase.getSkus().get(0),
                    purchase.getPurchaseTime(),
                    purchase.getPurchaseToken()
            );
        }
    }
}
