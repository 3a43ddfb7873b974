package app.player.util;

import android.content.Context;

import common.util.CodecUtils;

/** Tells whether the device is online; the playlist plays in the service only then. */
public class ConnectivityChecker {
    private final Context context;

    public ConnectivityChecker(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public boolean check() {
        return CodecUtils.isNetworkAvailable(context);
    }
}
