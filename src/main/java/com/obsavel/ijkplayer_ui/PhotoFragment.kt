/*
 * A full-screen page that shows one photo. newInstance packs path, position and count into the
 * arguments, and onCreate reads them back. onViewCreated picks the source by path: an http path is
 * loaded by Glide and offers download, while any other path is decoded from a local file and
 * offers share. It also sets the position title, wires the back, download and share buttons, and
 * lets a tap on the photo toggle the top bar.
 */
package com.obsavel.ijkplayer_ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.github.chrisbanes.photoview.PhotoView
import com.bumptech.glide.Glide
import app.model.media.ActivityNavigator
import java.io.File

class PhotoFragment : Fragment() {
    private var photoPath: String? = null
    private var position: Int? = null
    private var count: Int? = null
    private val defaultTag = "PhotoFragment"
    /** A tag for this fragment: its photo path, or defaultTag without one. */
    val fragmentTag: String
        get() = if (photoPath != null && !TextUtils.isEmpty(photoPath)) photoPath!! else defaultTag

    companion object {
        /**
         * These argument keys must match the ones read in onCreate.
         */
        fun newInstance(photoPath: String, position: Int, count: Int): PhotoFragment {
            val fragment = PhotoFragment()
            val args = Bundle().apply {
                putString("intent_photo_path", photoPath)
                putInt("intent_video_photo_position", position)
                putInt("intent_video_photo_count", count)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt falls back to 0, so position and count are null only when the fragment has no
        // arguments at all.
        photoPath = arguments?.getString("intent_photo_path")
        position = arguments?.getInt("intent_video_photo_position", 0)
        count = arguments?.getInt("intent_video_photo_count", 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or blank path leaves the page with no image, no title and no listeners.
        if (photoPath.isNullOrBlank()) return
        // Remote images can be downloaded, local files can be shared
        if (photoPath!!.startsWith("http")) {
            Glide.with(this).load(photoPath).into(requireView().findViewById<PhotoView>(R.id.photoView))
            requireView().findViewById<ImageView>(R.id.ivPhotoDownload).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivPhotoShare).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivPhotoDownload).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivPhotoShare).visibility = View.VISIBLE
            requireView().findViewById<PhotoView>(R.id.photoView).setImageBitmap(BitmapFactory.decodeFile(photoPath))
        }
        // The title is shown only when position and count are both present and nonzero. Position 2
        // with count 5 reads 2/5, while position 0 hides the title.
        if (position == null || count == null || (position == 0) || count == 0) {
            requireView().findViewById<AppCompatTextView>(R.id.tvPhotoTitle).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvPhotoTitle).text = "$position/$count"
            requireView().findViewById<AppCompatTextView>(R.id.tvPhotoTitle).visibility = View.VISIBLE
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivPhotoBack).setOnClickListener {
            if (activity != null) {
                activity!!.finish()
            }
        }
        requireView().findViewById<ImageView>(R.id.ivPhotoDownload).setOnClickListener {
            // Download is handed to the host activity; in any other activity the button does
            // nothing.
            if (activity != null && activity is VideoPhotoActivity) {
                (activity as VideoPhotoActivity).download()
            }
        }
        requireView().findViewById<ImageView>(R.id.ivPhotoShare).setOnClickListener {
            // Shares the local file this page shows, with an image MIME type.
            photoPath?.let { path ->
                ActivityNavigator.shareFile(activity, File(path), "image/*", "share")
            }
        }

        requireView().findViewById<PhotoView>(R.id.photoView).setOnClickListener {
            // Each tap flips the top bar between visible and gone.
            requireView().findViewById<LinearLayout>(R.id.llPhotoTop)
                    .visibility = if (requireView().findViewById<LinearLayout>(R.id.llPhotoTop).visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
