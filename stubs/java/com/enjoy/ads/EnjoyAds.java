// Stand-in for the maker's Enjoy ads SDK (com.enjoy.ads), which no registry serves. It fills a
// request with up to `count` apps from the promoted-apps file stubs/ads/enjoy_ads.json (its images
// beside it) and answers on the main thread, as the SDK does.
package com.enjoy.ads;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EnjoyAds {
    public static void loadAds(EAdBuilder builder) {
        Handler main = new Handler(Looper.getMainLooper());
        File file = new File("stubs/ads/enjoy_ads.json").getAbsoluteFile();
        List<NativeAd> ads = new ArrayList<>();
        try (Reader reader = new FileReader(file)) {
            for (NativeAd ad : Arrays.asList(new Gson().fromJson(reader, NativeAd[].class))) {
                if (ads.size() >= builder.count) break;
                ad.iconUrl = Uri.fromFile(new File(file.getParentFile(), ad.iconUrl)).toString();
                ad.screenUrl = Uri.fromFile(new File(file.getParentFile(), ad.screenUrl)).toString();
                ad.iAdListener = builder.listener;
                ads.add(ad);
            }
        } catch (Exception e) {
            main.post(() -> builder.listener.onAdError(new AdError(e.toString())));
            return;
        }
        main.post(() -> builder.listener.onAdLoadSuccess(ads));
    }
}
