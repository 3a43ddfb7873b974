/*
 * Keeps the video fragment given at construction, as a VideoFragmentController.Callback declaring
 * no methods besides its constructor.
 */
package app.player;

import com.obsavel.ijkplayer_ui.VideoFragment;
import com.obsavel.ijkplayer_ui.VideoFragmentController;

public final class FragmentControllerListener implements VideoFragmentController.Callback {
    private final VideoFragment fragment;

    public FragmentControllerListener(VideoFragment fragment) {
        this.fragment = fragment;
    }

}
