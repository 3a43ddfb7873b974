// Stand-in for the maker's Enjoy ads SDK (com.enjoy.ads), which no registry serves: one promoted app.
// A plain bean (the app stores it as JSON); a registered view reports the impression and, on a tap,
// the click, then opens the app's store page.
package com.enjoy.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class NativeAd {
    String title;
    String packageName;
    String iconUrl;
    String screenUrl;
    IAdListener iAdListener;

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getScreenUrl() {
        return screenUrl;
    }

    public void setiAdListener(IAdListener listener) {
        iAdListener = listener;
    }

    public void setiNativeAdListener(IAdListener listener) {
    }

    public void registerView(View view) {
        if (iAdListener != null) iAdListener.onAdShowed();
        view.setOnClickListener(v -> {
            if (iAdListener != null) iAdListener.onAdClicked();
            try {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                // no store on this device
            }
        });
    }
}
