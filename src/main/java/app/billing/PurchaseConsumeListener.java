/*
 * Defers acknowledging a purchase until the billing connection is ready: once setup succeeds, the
 * stored AcknowledgePurchaseParams go through the helper's billing client and the reply goes to
 * the stored response listener.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;

public class PurchaseConsumeListener implements PurchaseManager.QueryListener {
    public final PurchaseManager billingHelper;
    public final AcknowledgePurchaseParams billingClient;
    public final AcknowledgePurchaseResponseListener listener;

    public PurchaseConsumeListener(PurchaseManager billingHelper, AcknowledgePurchaseParams billingClient, AcknowledgePurchaseResponseListener listener){
        this.billingHelper = billingHelper;
        this.billingClient = billingClient;
        this.listener = listener;
    }

    @Override
    public void onSetupSuccess(String skuType) {
        billingHelper.billingClient.acknowledgePurchase(this.billingClient, this.listener);
    }
}
