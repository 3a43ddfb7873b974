/*
 * Fills a list row's ad container with one native ad, taken from the first of three loaders that
 * holds one: Facebook, then AdMob, then AdMob default. Both networks use the same inflated layout.
 * For Facebook the row is registered with the ad directly, while for AdMob it is wrapped in the
 * SDK's native ad view. If no loader holds an ad, the container is left as it was.
 */
package com.dralara.storysaverforinstagram.ads.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralara.storysaverforinstagram.R;
import com.dralara.storysaverforinstagram.ads.AdUtil;
import com.dralara.storysaverforinstagram.ads.AdmobAdvancedNAdForMyVideo;
import com.dralara.storysaverforinstagram.ads.AdmobDefAdvancedNAdForMyVideo;
import com.dralara.storysaverforinstagram.ads.FaceBookNativeAdForMyStudio;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.Collections;

/** Puts a loaded native ad into a list row's ad container. */
public class NativeAdsAddUtils {
    private static NativeAdsAddUtils instance;

    public static NativeAdsAddUtils getInstance() {
        if (instance == null) {
            instance = new NativeAdsAddUtils();
        }
        return instance;
    }

    /**
     * The Downloaded list's ad row: the studio native ad of the first network that holds one
     * (Facebook, AdMob, AdMob default), or nothing.
     */
    public void addAdsForMyStudio(Context context, RelativeLayout container) {
        // Inflated with the container as parent for its layout params but not attached, so the row
        // is added only once, at the end.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_native_ad_studio, container, false);
        TextView title = view.findViewById(R.id.tvNativeAdTitle);
        TextView body = view.findViewById(R.id.tvNativeAdBody);
        Button action = view.findViewById(R.id.btnNativeAdAction);
        MediaView media = view.findViewById(R.id.mvNativeAdMedia);
        FaceBookNativeAdForMyStudio facebook = FaceBookNativeAdForMyStudio.getInstance();
        if (facebook.isLoaded()) {
            NativeAd ad = facebook.getNextNativeAd();
            title.setText(AdUtil.showAdNameTitle(context, ad.getAdHeadline(), "facebook", facebook.mPalcementId));
            body.setText(ad.getAdBodyText());
            action.setText(ad.getAdCallToAction());
            // Hands the ad the row, its MediaView and the action button, with the button as the
            // listed click target.
            ad.registerViewForInteraction(view, media, Collections.singletonList(action));
        } else {
            UnifiedNativeAd ad;
            String network;
            String adId;
            if (AdmobAdvancedNAdForMyVideo.getInstance().isLoaded()) {
                ad = AdmobAdvancedNAdForMyVideo.getInstance().getNativeAppInstallAd();
                network = "admob";
                adId = AdmobAdvancedNAdForMyVideo.getInstance().mPalcementId;
            } else if (AdmobDefAdvancedNAdForMyVideo.getInstance().isLoaded()) {
                ad = AdmobDefAdvancedNAdForMyVideo.getInstance().getNativeAppInstallAd();
                network = "admob-def";
                adId = AdmobDefAdvancedNAdForMyVideo.getInstance().mPalcementId;
            } else {
                // Neither AdMob loader has an ad either, so this returns before the container is
                // cleared and whatever it showed stays.
                return;
            }
            // The MediaView belongs to the Facebook SDK, so AdMob rows hide it.
            media.setVisibility(View.GONE);
            title.setText(AdUtil.showAdNameTitle(context, ad.getHeadline(), network, adId));
            body.setText(ad.getBody());
            action.setText(ad.getCallToAction());
            UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
            adView.addView(view);
            // The asset views are registered before setNativeAd, the order the AdMob SDK needs to
            // track them.
            adView.setHeadlineView(title);
            adView.setBodyView(body);
            adView.setCallToActionView(action);
            adView.setNativeAd(ad);
            view = adView;
        }
        // Clearing first keeps a single ad row in the container across repeated calls.
        container.removeAllViews();
        container.addView(view);
    }
}
