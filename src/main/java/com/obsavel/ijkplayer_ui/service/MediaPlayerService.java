package com.obsavel.ijkplayer_ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps playback going in the background. PlaylistPlayer drives the shared player while the
 * service runs; background play stays off until the player's settings turn it on.
 */
public class MediaPlayerService extends Service {
    public static AtomicBoolean backgroundPlay = new AtomicBoolean(false);
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    /** Ends the service; the player keeps its position for whoever saves it. */
    public static void stopPlayback(Context context) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        context.stopService(new Intent(context, MediaPlayerService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
