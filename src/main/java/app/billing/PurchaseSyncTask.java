/*
 * Runs once the billing connection is ready, checks owned purchases of one SKU type and tells a
 * RemoveAdsListener whether an acknowledged purchase exists. Purchases outside the optional skus
 * filter are skipped, purchased but unacknowledged items go to the helper's handlePurchase, and
 * the query result is finally handed to syncPurchaseList after both success and failure.
 */
package app.billing;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;
import app.log.LogUtils;
import org.greenrobot.eventbus.EventBus;

public class PurchaseSyncTask implements PurchaseManager.QueryListener {
    public final PurchaseManager.RemoveAdsListener listener;
    public final Context context;
    public final PurchaseManager billingHelper;
    public final String skuType;
    public final List skus;

    public PurchaseSyncTask(PurchaseManager billingHelper, String skuType, List skus, PurchaseManager.RemoveAdsListener listener, Context context){
        this.billingHelper = billingHelper;
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onSetupSuccess(String skuType) {
        // The query uses the type stored at construction, not the skuType argument.
        Purchase.PurchasesResult purchaseResult = billingHelper.billingClient.queryPurchases(this.skuType);

        if (purchaseResult != null && purchaseResult.getResponseCode() == 0) {
            List<Purchase> purchaseList = purchaseResult.getPurchasesList();
            if (purchaseList != null && purchaseList.size() > 0) {
                for (Purchase purchase : purchaseList) {
                    // Only each purchase's first SKU is matched; an empty or null skus list
                    // accepts every purchase.
                    if (!CollectionUtils.isEmpty(skus) && !skus.contains(purchase.getSkus().get(0)))
                        continue;

                    // Pending purchases are skipped. The first acknowledged match reports true and
                    // ends the loop, so later purchases are not examined; if none is acknowledged,
                    // this method itself sends the listener no result.
                    if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (purchase.isAcknowledged()) {
                            if(listener != null){
                                listener.onCheckResult(purchase.getSkus().get(0), true);
                                LogUtils.postEvent(10015, null, EventBus.getDefault());
                            }
                            break;
                        }
                        billingHelper.handlePurchase(purchase, this.skuType);
                    }
                }
            }else{
                if(listener != null)
                    listener.onCheckResult(null, false);
            }
        }else{
            if(listener != null)
                listener.onCheckResult(null, false);
        }

        // A failed query passes null here instead of a list.
        List purchaseList = purchaseResult != null && purchaseResult.getResponseCode() == 0
                ? purchaseResult.getPurchasesList() : null;
        this.billingHelper.syncPurchaseList(context, this.skuType, purchaseList);
    }
}
