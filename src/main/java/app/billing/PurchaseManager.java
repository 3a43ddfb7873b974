package app.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.event.MessageEvent;
import common.util.CodecUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Runs the billing tasks of this package on one Play Billing client: each request connects the client
 * (retrying a failed setup up to MAX_RETRY times) and then hands the task its sku type. A task that finds
 * the client still not ready reports the failure itself.
 */
public class PurchaseManager implements PurchasesUpdatedListener {
    private static final int MAX_RETRY = 3;
    private static PurchaseManager instance;

    public BillingClient billingClient;
    public List<String> skus;
    public final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
    public int retryCount;
    /** The purchase screen's callback and activity, set before each purchase. */
    public SkuQueryListener listener;
    public Activity activity;
    /** Tasks waiting for the connection under way. */
    private final List<Runnable> pendingRequests = new ArrayList<>();

    public static synchronized PurchaseManager getInstance() {
        if (instance == null)
            instance = new PurchaseManager();
        return instance;
    }

    /** Connects the client and prefetches the details (prices) of the subscriptions. */
    public void init(Context context) {
        skus = Arrays.asList(SkuIds.monthlySku, SkuIds.yearlySku);
        startServiceRequest(context, BillingClient.SkuType.SUBS, new SkuDetailsListener(this, null));
    }

    public void startServiceRequest(Context context, final String skuType, final QueryListener listener) {
        if (billingClient == null)
            billingClient = BillingClient.newBuilder(context.getApplicationContext()).enablePendingPurchases().setListener(this).build();
        if (billingClient.isReady()) {
            listener.onSetupSuccess(skuType);
            return;
        }
        pendingRequests.add(() -> listener.onSetupSuccess(skuType));
        if (pendingRequests.size() == 1)
            connect();
    }

    private void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK && retryCount++ < MAX_RETRY) {
                    connect();
                    return;
                }
                List<Runnable> requests = new ArrayList<>(pendingRequests);
                pendingRequests.clear();
                for (Runnable request : requests)
                    request.run();
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    public void querySkus(List<String> skus, String skuType, final SkuDetailsCallback callback) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, (result, list) -> callback.onSkuDetails(list));
    }

    /** Opens the store's purchase flow; its result comes to onPurchasesUpdated. */
    public void processSkuDetails(SkuDetails skuDetails, String skuType) {
        BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK && listener != null)
            listener.onFailure(result.getDebugMessage());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases)
                handlePurchase(purchase, BillingClient.SkuType.SUBS);
        } else if (listener != null) {
            listener.onFailure(result.getDebugMessage());
        }
    }

    /** Acknowledges a paid purchase; a pending one waits for the store's next update. */
    public void handlePurchase(Purchase purchase, String skuType) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
            return;
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        startServiceRequest(activity, skuType, new PurchaseConsumeListener(this, params, new PurchaseAcknowledgeListener(this, purchase)));
    }

    public void handleAcknowledgement(BillingResult result, String sku) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK && listener != null)
            listener.onFailure(result.getDebugMessage());
    }

    /** Keeps the stored subscription state in step with the store's list of purchases. */
    public void syncPurchaseList(Context context, String skuType, List<Purchase> purchases) {
        if (purchases == null)
            return;
        boolean purchased = false;
        for (Purchase purchase : purchases)
            purchased |= purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
        CodecUtils.setVip(context, purchased);
    }

    /** The start-up check is done: the ads may load now (sticky, for the main screen to come). */
    public void onCheckFinished(Activity activity) {
        EventBus.getDefault().postSticky(new MessageEvent(10014, null));
    }

    public interface QueryListener {
        void onSetupSuccess(String skuType);
    }

    public interface RemoveAdsListener {
        void onCheckResult(String sku, boolean success);
    }

    public interface SkuDetailsCallback {
        void onSkuDetails(List<SkuDetails> skuDetailsList);
    }

    public interface SkuQueryListener {
        void onSuccess(String orderId, String productId, long purchaseTime, String purchaseToken);

        void onFailure(String message);
    }
}
