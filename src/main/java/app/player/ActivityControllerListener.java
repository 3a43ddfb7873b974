/*
 * Keeps the player activity given at construction, as a VideoController.Callback declaring no
 * methods besides its constructor.
 */
package app.player;

import com.obsavel.ijkplayer_ui.VideoController;
import com.obsavel.ijkplayer_ui.VideoPlayerActivity;

public final class ActivityControllerListener implements VideoController.Callback {
    private final VideoPlayerActivity activity;

    public ActivityControllerListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

}
