/*
 * Connects one sku to the store's purchase flow once the billing client is set up: it queries that
 * sku's details for the given type and opens a purchase flow for each result. A null result goes
 * to the purchase screen's listener, with the sku itself as the failure message.
 */
package app.billing;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class SkuPurchaseTask implements PurchaseManager.QueryListener {
    public final PurchaseManager billingHelper;
    public final String sku;

    public SkuPurchaseTask(PurchaseManager billingHelper, String sku){
        this.billingHelper = billingHelper;
        this.sku = sku;
    }

    @Override
    public void onSetupSuccess(final String skuType) {
        // querySkus takes a list, so this task asks for its own sku alone.
        List<String> skus = new ArrayList<>(1);
        skus.add(sku);
        billingHelper.querySkus(skus, skuType, new PurchaseManager.SkuDetailsCallback() {
            @Override
            public void onSkuDetails(List<SkuDetails> skuDetailsList) {
                // Only a null list is reported; an empty list loops over nothing, so it opens no
                // flow and reports no failure.
                if(skuDetailsList == null){
                    if(billingHelper.listener != null)
                        billingHelper.listener.onFailure(sku);
                }else{
                    for(SkuDetails skuDetails : skuDetailsList){
                        // Each flow uses the activity last set on the manager, and its outcome
                        // arrives in onPurchasesUpdated.
                        billingHelper.processSkuDetails(skuDetails, skuType);
                    }
                }
            }
        });
    }
}
