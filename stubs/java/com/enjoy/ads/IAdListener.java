// Stand-in for the maker's Enjoy ads SDK (com.enjoy.ads), which no registry serves: the ad callbacks.
package com.enjoy.ads;

import java.util.List;

public interface IAdListener {
    void onAdLoadSuccess(List<NativeAd> ads);

    void onAdClicked();

    void onAdShowed();

    void onAdError(AdError error);
}
