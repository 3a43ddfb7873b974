/*
 * Binds the rows of the download history list, where each record's type string picks either a
 * native ad slot or a media card for a video or an image. Media cards get a thumbnail from the
 * view model, the name, the date, a checkbox driven by selectionMode and a download area. A
 * record's download state comes from looking up its downloadUrl in DownloadHelper.taskMap. For a
 * running task, a silent HistoryDownloadListener is attached and kept in the progress bar's tag.
 * Because row views are recycled, each bind first releases the listener left in that tag before it
 * may attach a new one.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.ads.util.NativeAdsAddUtils
import com.dralara.storysaverforinstagram.mvvm.viewmodel.HistoricalRecordViewModel
import com.obsavel.ijkplayer_ui.bean.VideoFileData

import com.liulishuo.okdownload.StatusUtil
import app.util.DownloadRecordManager as DownloadHelper
import app.util.HistoryDownloadListener

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class HistoricalRecordAdapter(
    private var viewModel: HistoricalRecordViewModel,
    data: ArrayList<VideoFileData>
) : BaseQuickAdapter<VideoFileData, BaseViewHolder>(R.layout.item_download_record, data) {

    /**
     * This flag is read only inside convert, so a change shows on screen only after the rows are
     * bound again. While it is true, media rows show their checkbox, and their image, more and
     * share views stop taking clicks.
     */
    var selectionMode = false

    override fun convert(helper: BaseViewHolder, videoFileData: VideoFileData) {
        if (videoFileData.type != null) {
            // Branch order matters: a type containing "type_ads" takes the ad branch even if it
            // also contains "video" or "image", and "video" is tested before "image".
            when {
                videoFileData.type.contains("type_ads") -> {
                    helper.itemView.findViewById<RelativeLayout>(R.id.rlItemDownloadRecordAds).visibility =
                        View.VISIBLE
                    helper.itemView.findViewById<CardView>(R.id.cvItemHistoricalRecorder).visibility =
                        View.GONE
                    helper.itemView.findViewById<AppCompatCheckBox>(R.id.cbItemHistoricalRecorderSelected).visibility =
                        View.GONE

                    // The ad container is shown and filled by NativeAdsAddUtils. The media block
                    // below runs for such a row only if its type also contains "video" or "image".
                    NativeAdsAddUtils.getInstance().addAdsForMyStudio(
                        helper.itemView.context,
                        helper.itemView.findViewById<RelativeLayout>(R.id.rlItemDownloadRecordAds)
                    )
                }
                videoFileData.type.contains("video") -> {
                    helper.itemView.findViewById<RelativeLayout>(R.id.rlItemDownloadRecordAds).visibility =
                        View.GONE
                    helper.itemView.findViewById<CardView>(R.id.cvItemHistoricalRecorder).visibility =
                        View.VISIBLE
                    // Both media branches hide the checkbox here, and the selection block below
                    // shows it again when selectionMode is on, so that block must run after this
                    // when.
                    helper.itemView.findViewById<AppCompatCheckBox>(R.id.cbItemHistoricalRecorderSelected).visibility =
                            View.GONE
                    // The view model makes the thumbnail from the video file. The play icon and
                    // duration label are shown here and hidden again in the image branch, so a row
                    // recycled from a video does not keep them.
                    viewModel.getImageFromVideoFile(helper.itemView.findViewById<ImageView>(R.id.ivItemHistory), videoFileData)
                    helper.itemView.findViewById<ImageView>(R.id.ivItemHistoryPlay).visibility = View.VISIBLE
                    // For example, a duration of 95,000 ms formats as "01:35".
                    helper.itemView.findViewById<TextView>(R.id.tvItemDuration).visibility = View.VISIBLE
                    // Duration is formatted as an offset from the epoch, so it has to be read in UTC
                    helper.itemView.findViewById<TextView>(R.id.tvItemDuration).text =
                        SimpleDateFormat("mm:ss", Locale.CHINA).apply { timeZone = TimeZone.getTimeZone("UTC") }
                            .format(Date(videoFileData.duration))
                }
                videoFileData.type.contains("image") -> {
                    helper.itemView.findViewById<RelativeLayout>(R.id.rlItemDownloadRecordAds).visibility =
                        View.GONE
                    helper.itemView.findViewById<CardView>(R.id.cvItemHistoricalRecorder).visibility =
                        View.VISIBLE
                    helper.itemView.findViewById<AppCompatCheckBox>(R.id.cbItemHistoricalRecorderSelected).visibility =
                            View.GONE
                    viewModel.getImageFromImagePath(helper.itemView.findViewById<ImageView>(R.id.ivItemHistory), videoFileData.path)
                    helper.itemView.findViewById<TextView>(R.id.tvItemDuration).visibility = View.GONE
                    helper.itemView.findViewById<ImageView>(R.id.ivItemHistoryPlay).visibility = View.GONE
                }
            }
        }

        if (videoFileData.type != null && (videoFileData.type.contains("video") || videoFileData.type.contains("image"))) {
            helper.itemView.findViewById<TextView>(R.id.tvItemName).text = videoFileData.name

            helper.itemView.findViewById<TextView>(R.id.tvItemTime).text = videoFileData.date

            if (selectionMode) {
                helper.itemView.findViewById<AppCompatCheckBox>(R.id.cbItemHistoricalRecorderSelected).visibility =
                    View.VISIBLE
                helper.itemView.findViewById<AppCompatCheckBox>(R.id.cbItemHistoricalRecorderSelected).isChecked =
                    videoFileData.isChecked
                helper.itemView.findViewById<RelativeLayout>(R.id.rlItemHistoryImage).isClickable = false
                helper.itemView.findViewById<TextView>(R.id.tvItemMore).isClickable = false
                helper.itemView.findViewById<TextView>(R.id.tvItemShare).isClickable = false
            } else {
                // Leaving selection mode clears isChecked on each record bound afterwards, so a
                // later return to selection mode starts with those rows unchecked.
                videoFileData.isChecked = false
                helper.itemView.findViewById<AppCompatCheckBox>(R.id.cbItemHistoricalRecorderSelected).visibility =
                    View.GONE
                helper.itemView.findViewById<RelativeLayout>(R.id.rlItemHistoryImage).isClickable = true
                helper.itemView.findViewById<TextView>(R.id.tvItemMore).isClickable = true
                helper.itemView.findViewById<TextView>(R.id.tvItemShare).isClickable = true
            }

            // The task is looked up by downloadUrl. A null result means DownloadHelper holds no
            // task for this record, and the row then falls to the plain download label further
            // down.
            val downloadTask =
                DownloadHelper.taskMap[videoFileData.downloadUrl]

            // The progress bar's tag holds the listener a previous bind attached to this recycled
            // view. It has to be released before this record's state is shown, or an earlier
            // download would keep drawing on this row.
            if (helper.itemView.findViewById<ProgressBar>(R.id.pbItemDownloadRecordProgressBar).tag != null && helper.itemView.findViewById<ProgressBar>(
                    R.id.pbItemDownloadRecordProgressBar
                ).tag is HistoryDownloadListener
            ) {

                val listener =
                    helper.itemView.findViewById<ProgressBar>(R.id.pbItemDownloadRecordProgressBar).tag as HistoryDownloadListener?

                if (listener != null && listener.isSilent) {
                    // Silent listeners, like the one attached below, are unregistered from
                    // DownloadHelper outright.
                    DownloadHelper.removeListener(listener)
                } else {
                    // Any other listener stays registered, but its views are hidden and its
                    // references dropped, so it stops updating this row.
                    listener?.let {
                        it.progressBar?.visibility = View.GONE
                        it.statusText?.visibility = View.GONE

                        it.progressBar = null
                        it.statusText = null
                    }
                }
            }

            if (videoFileData.downloadType == 1) {
                helper.itemView.findViewById<TextView>(R.id.tvItemDownload).visibility = View.GONE
                helper.itemView.findViewById<ProgressBar>(R.id.pbItemDownloadRecordProgressBar).visibility =
                    View.GONE
            } else {
                if (downloadTask != null) {
                    // Only a RUNNING task gets a listener; for any other status the download label
                    // is shown and the progress bar hidden.
                    if (StatusUtil.getStatus(downloadTask) == StatusUtil.Status.RUNNING) {
                        val listener = HistoryDownloadListener()

                        // This context is the adapter's own, from BaseQuickAdapter. The listener
                        // is marked silent so that the next bind of this view unregisters it
                        // rather than only detaching its views.
                        listener.context = context
                        listener.isSilent = true
                        listener.progressBar =
                            helper.itemView.findViewById(R.id.pbItemDownloadRecordProgressBar)
                        listener.statusText = helper.itemView.findViewById(R.id.tvItemDownload)

                        // Storing the listener in the tag is what lets the release step above find
                        // it when this view is rebound.
                        helper.itemView.findViewById<ProgressBar>(R.id.pbItemDownloadRecordProgressBar).tag = listener

                        DownloadHelper.enqueue(downloadTask, listener)
                    } else {
                        helper.itemView.findViewById<TextView>(R.id.tvItemDownload).visibility = View.VISIBLE
                        helper.itemView.findViewById<ProgressBar>(R.id.pbItemDownloadRecordProgressBar).visibility =
                            View.GONE
                    }
                } else {
                    helper.itemView.findViewById<TextView>(R.id.tvItemDownload).visibility = View.VISIBLE
                    helper.itemView.findViewById<ProgressBar>(R.id.pbItemDownloadRecordProgressBar).visibility =
                        View.GONE
                }
            }
        }
    }
}
