package app.billing;

import f.b.a.a.b0;

import java.util.ArrayList;
import java.util.List;

public class SkuQueryListener implements PurchaseManager.QueryListener {
    public final PurchaseManager billingHelper;
    public final String sku;

    public SkuQueryListener(PurchaseManager billingHelper, String sku){
        this.billingHelper = billingHelper;
        this.sku = sku;
    }

    @Override
    public void onSetupSuccess(final String skuType) {
        List<String> skus = new ArrayList<>(1);
        skus.add(sku);
        billingHelper.querySkus(skus, skuType, new PurchaseManager.SkuDetailsCallback() {
            @Override
            public void onSkuDetails(List<b0> skuDetailsList) {
                if(skuDetailsList == null){
                    if(billingHelper.purchaseCallback != null)
                        billingHelper.purchaseCallback.onQueryFailed(sku);
                }else{
                    for(b0 skuDetails : skuDetailsList){
                        billingHelper.processSkuDetails(skuDetails, skuType);
                    }
                }
            }
        });
    }
}
