/*
 * Once the billing connection is ready, fetches details for the helper's configured SKU list of
 * the given type, stores each result in the helper's skuDetailsMap by SKU id, then forwards the
 * list to an optional callback.
 */
package app.billing;

import com.google.android.gms.common.util.CollectionUtils;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class SkuDetailsListener implements PurchaseManager.QueryListener {
    public final PurchaseManager billingHelper;
    public final PurchaseManager.SkuDetailsCallback callback;

    public SkuDetailsListener(PurchaseManager billingHelper, PurchaseManager.SkuDetailsCallback callback) {
        this.billingHelper = billingHelper;
        this.callback = callback;
    }

    @Override
    public void onSetupSuccess(final String skuType) {
        {
            final String msg = "onSetupSuccess";
            {
                // splits the message into chunks of 1998 characters; the chunks are not output
                String str = msg;
                while (str.length() > 1998) {
                    str.substring(0, 1998);
                    str = str.substring(1998);
                }
            }
        }

        billingHelper.querySkus(billingHelper.skus, skuType, new PurchaseManager.SkuDetailsCallback() {
            @Override
            public void onSkuDetails(List<SkuDetails> skuDetailsList) {
                // An empty or null result returns early, so the map keeps its earlier entries and
                // the callback is not called at all.
                if (CollectionUtils.isEmpty(skuDetailsList)) {
                    return;
                }
                for (SkuDetails details : skuDetailsList) {
                    // put replaces any earlier entry for the same SKU, so repeated queries refresh
                    // the stored details in place.
                    billingHelper.skuDetailsMap.put(details.getSku(), details);
                }

                if (callback != null) {
                    callback.onSkuDetails(skuDetailsList);
                }
            }
        });
    }
}
