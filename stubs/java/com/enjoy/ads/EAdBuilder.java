// Stand-in for the maker's Enjoy ads SDK (com.enjoy.ads), which no registry serves: one ad request.
package com.enjoy.ads;

import android.content.Context;

public class EAdBuilder {
    final int count;
    final IAdListener listener;

    public EAdBuilder(Context context, String placementId, int adType, int count, IAdListener listener) {
        this.count = count;
        this.listener = listener;
    }
}
