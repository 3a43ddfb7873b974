package app.billing;

import android.text.TextUtils;

import f.b.a.a.m_2;
import f.b.a.a.n_2;
import f.b.a.a.o_2;
import f.b.a.a.v;
import f.b.a.a.w;

import java.util.concurrent.Future;

public class PurchaseConsumeListener implements PurchaseManager.QueryListener {
    public final PurchaseManager billingHelper;
    public final f.b.a.a.a billingClient;
    public final f.b.a.a.b listener;

    public PurchaseConsumeListener(PurchaseManager billingHelper, f.b.a.a.a billingClient, f.b.a.a.b listener){
        this.billingHelper = billingHelper;
        this.billingClient = billingClient;
        this.listener = listener;
    }

    @Override
    public void onSetupSuccess(String skuType) {
        f.b.a.a.d billingClient = billingHelper.billingClient;
        f.b.a.a.a billingClient2 = this.billingClient;
        f.b.a.a.b listener = this.listener;
        if (!((o_2) billingClient).a()) {
            v result = w.o;
            listener.a(result);
        } else if (TextUtils.isEmpty(billingClient2.a())) {
            f.b.a.b.a.b("BillingClient", "Please provide a valid purchase token.");
            v result = w.j;
            listener.a(result);
        } else {
            o_2 billingClientImpl2 = (o_2) billingClient;
            if (!billingClientImpl2.n) {
                v result = w.b;
                listener.a(result);
            } else {
                if (((Future) billingClientImpl2.a(new m_2(billingClientImpl2, billingClient2, listener), 30000L, new n_2(listener))) == null) {
                    v result = billingClientImpl2.b();
                    listener.a(result);
                }
            }
        }
    }
}
