/*
 * Callback for an ad load: the loaded NativeAd list, or failure.
 */
package com.dralara.storysaverforinstagram.ads.enjoy;

import com.enjoy.ads.NativeAd;

import java.util.List;

public interface AdLoadingListener {
    void onLoadSuccess(List<NativeAd> nativeAdList);
    void onLoadFailed();
}
