package com.obsavel.ijkplayer_ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import app.model.media.ActivityNavigator
import java.io.File

/** A video page of the viewer: plays and pauses the video; a remote one downloads, a local one shares. */
class VideoFragment : Fragment() {
    private var videoPath: String? = null
    private var position = 0
    private var count = 0

    companion object {
        fun newInstance(videoPath: String?, position: Int, count: Int): VideoFragment {
            val fragment = VideoFragment()
            fragment.arguments = Bundle().apply {
                putString("intent_video_path", videoPath)
                putInt("intent_video_photo_position", position)
                putInt("intent_video_photo_count", count)
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoPath = arguments?.getString("intent_video_path")
        // Missing arguments give 0 for both position and count.
        position = arguments?.getInt("intent_video_photo_position", 0) ?: 0
        count = arguments?.getInt("intent_video_photo_count", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a path the page stays as inflated, with no listeners and no video.
        val path = videoPath ?: return
        val videoView = view.findViewById<VideoView>(R.id.videoView)
        val play = view.findViewById<ImageView>(R.id.ivVideoPlay)
        videoView.setVideoPath(path)
        // Completion resets the toggle, so the next tap calls start again.
        videoView.setOnCompletionListener { play.isSelected = false }
        // Selected shows the pause state while the video plays.
        play.setOnClickListener {
            play.isSelected = !play.isSelected
            if (play.isSelected) videoView.start() else videoView.pause()
        }
        val remote = path.startsWith("http")
        view.findViewById<View>(R.id.ivVideoDownload).visibility = if (remote) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.ivVideoShare).visibility = if (remote) View.GONE else View.VISIBLE
        // Shows position over count exactly as passed, for example 2/5 for position 2 and count 5.
        // No offset is added, so the caller decides whether positions count from 0 or 1.
        view.findViewById<TextView>(R.id.tvVideoTitle).text = "$position/$count"
        view.findViewById<View>(R.id.ivVideoBack).setOnClickListener { activity?.finish() }
        // Safe cast: when the page is hosted by another activity, the tap does nothing.
        view.findViewById<View>(R.id.ivVideoDownload).setOnClickListener { (activity as? VideoPhotoActivity)?.download() }
        view.findViewById<View>(R.id.ivVideoShare).setOnClickListener {
            // This runs only for a non-http path, which File treats as a local file path.
            ActivityNavigator.shareFile(activity, File(path), "video/*", "share")
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here and clearing the toggle keep the button matching playback when the page
        // returns.
        view?.findViewById<VideoView>(R.id.videoView)?.pause()
        view?.findViewById<ImageView>(R.id.ivVideoPlay)?.isSelected = false
    }
}
