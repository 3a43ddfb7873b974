// Stand-in for the maker's Enjoy ads SDK (com.enjoy.ads), which no registry serves: one ad request.
package com.enjoy.ads;

import android.content.Context;

public class EAdBuilder {
    final Context context;
    final String placementId;
    final int adType;
    final int count;
    final IAdListener listener;

    public EAdBuilder(Context context, String placementId, int adType, int count, IAdListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.adType = adType;
        this.count = count;
        this.listener = listener;
    }
}
