package com.dralara.storysaverforinstagram.ads.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralara.storysaverforinstagram.ads.AdItem;
import com.dralara.storysaverforinstagram.app.VideoDownApplication;

import java.util.Collections;
import java.util.List;

/**
 * One ad slot's waterfall over the channels of the ad configuration, in their order; without a
 * configuration the slot's default unit ("ADMOB_DEF") alone. Each initAd() starts the next channel
 * on the main thread; a network that fails to load calls initAd() again, so the slot falls through
 * its channels until one loads or none is left.
 */
public abstract class AdHandle {
    private static final List<AdItem> DEFAULT_CHANNELS = Collections.singletonList(defaultChannel());
    private List<AdItem> channels;
    private int next;

    private static AdItem defaultChannel() {
        AdItem item = new AdItem();
        item.setName("ADMOB_DEF");
        item.setAd_id("");
        return item;
    }

    public synchronized void setAdChannel(List<AdItem> channels) {
        this.channels = channels;
        next = 0;
    }

    public synchronized void initAd() {
        List<AdItem> list = channels != null ? channels : DEFAULT_CHANNELS;
        if (next >= list.size()) {
            return;
        }
        AdItem item = list.get(next++);
        new Handler(Looper.getMainLooper()).post(() ->
                load(VideoDownApplication.Companion.getContext(), item.getName(), item.getAd_id()));
    }

    /** Starts the load of one channel; a channel this slot has no network for moves on at once. */
    abstract void load(Context context, String name, String adId);

    synchronized void reset() {
        next = 0;
    }
}
