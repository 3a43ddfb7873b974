package com.dralara.storysaverforinstagram.ads.enjoy.bean;

import com.enjoy.ads.NativeAd;

/** The splash ad kept (as JSON) for the next start: its image, the image's size and the ad. */
public class SplashImageInfo {
    private String imageUrl;
    private int width;
    private int height;
    private NativeAd nativeAd;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setWidthHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
