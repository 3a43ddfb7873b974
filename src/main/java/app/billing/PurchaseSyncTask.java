package app.billing;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;

import f.b.a.a.o_2;
import f.b.a.a.s;
import f.b.a.a.w;
import f.b.a.a.x;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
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
        f.b.a.a.d billingClient = billingHelper.billingClient;
        o_2 billingClientImpl = (o_2) billingClient;
        x.a purchaseResult;
        if (!billingClientImpl.a()) {
            purchaseResult = new x.a(w.o, null);
        } else if (TextUtils.isEmpty(this.skuType)) {
            f.b.a.b.a.b("BillingClient", "Please provide a valid SKU type.");
            purchaseResult = new x.a(w.f_3, null);
        } else {
            Future future = billingClientImpl.a(new s(billingClientImpl, this.skuType), 5000L, null);
            try {
                purchaseResult = (x.a) future.get(5000L, TimeUnit.MILLISECONDS);
            } catch (TimeoutException | CancellationException e) {
                purchaseResult = new x.a(w.p, null);
            } catch (Exception e) {
                purchaseResult = new x.a(w.k, null);
            }
        }

        if (purchaseResult != null && purchaseResult.b.a == 0) {
            List<x> purchaseList = purchaseResult.a;
            if (purchaseList != null && purchaseList.size() > 0) {
                for (x purchase : purchaseList) {
                    if (!CollectionUtils.isEmpty(skus) && !skus.contains(purchase.c()))
                        continue;

                    // any purchaseState other than 4 counts as purchased
                    if (purchase != null && (purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
                        if (purchase.c.optBoolean("acknowledged", true)) {
                            if(listener != null){
                                listener.onCheckResult(purchase.c(), true);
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

        List purchaseList = purchaseResult != null && purchaseResult.b.a == 0
                ? purchaseResult.a : null;
        this.billingHelper.syncPurchaseList(context, this.skuType, purchaseList);
    }
}
