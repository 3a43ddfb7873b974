/*
 * Tests HistoricalRecordFragment, the Downloaded tab, by hosting it in a bare AppCompatActivity
 * and feeding it rows in file_info plus real files under filesDir. download writes a file, sets
 * its modified time and inserts its row; show adds the fragment, and a row written later shows up
 * only after event 10001, as the last test does. awaitShown lays out the list and runs the looper
 * until the visible names match; row and pickFromItemMenu reach single rows by adapter position.
 * Dialogs, the popup menu and toasts are read through Robolectric shadows, and tearDown destroys
 * the host and releases MyStudioAdHandle.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.event.MessageEvent
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.ads.FaceBookNativeAdForMyStudio
import com.dralara.storysaverforinstagram.ads.handle.MyStudioAdHandle
import com.dralara.storysaverforinstagram.db.DBManage
import com.dralara.storysaverforinstagram.idleUntil
import com.facebook.ads.NativeAd
import com.obsavel.ijkplayer_ui.VideoPhotoActivity
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Downloaded tab, hosted in a plain activity, over file_info and real files. */
@RunWith(RobolectricTestRunner::class)
class HistoricalRecordFragmentTest {
    /**
     * A getter, so each use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val dir get() = app.filesDir
    /**
     * Both are set by show, which every test calls before tearDown reads controller.
     */
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var fragment: HistoricalRecordFragment
    /**
     * Looked up on each use, from the fragment's current view.
     */
    private val list get() = fragment.requireView().findViewById<RecyclerView>(R.id.rvHistory)

    @Before
    fun setUp() {
        // Granted before any fragment exists, so a permission check made when it starts already
        // sees the grant.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy() // the fragment leaves EventBus
        // Runs for every test, including the ad test, which sets a loaded ad on the instance
        // FaceBookNativeAdForMyStudio.getInstance() returns.
        MyStudioAdHandle.release()
    }

    private fun download(name: String, modified: Long): File {
        // The content is the name itself; the modified time sets the order, so deleted.jpg at
        // 2,000,000 ms lists above kept.jpg at 1,000,000 ms.
        val file = File(dir, name).apply { writeText(name); setLastModified(modified) }
        // Values are bound to the ? placeholders in order: the path, a url made from the name, and
        // type 1.
        DBManage.writeDb("insert into file_info(file_path, download_url, download_type) values(?, ?, ?)",
            arrayOf(file.path, "http://host/$name", 1))
        return file
    }

    private fun show() {
        // setup() brings the host to resumed first; commitNow runs the transaction at once, so the
        // fragment's view exists when show returns.
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        fragment = HistoricalRecordFragment()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    private fun laidOut(): RecyclerView = list.apply {
        // A fixed 480 by 2000 frame so the list creates a child for each visible row.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 2000)
    }

    /** The names the list shows, top down. */
    private fun shownNames(): List<String> {
        val list = laidOut()
        // mapNotNull drops children without tvItemName and the isShown filter drops hidden ones,
        // so only shown file names remain.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvItemName) }
            .filter { it.isShown }.map { it.text.toString() }
    }

    /** Runs the main looper until the list shows [names]. */
    private fun awaitShown(vararg names: String) {
        // The first lambda describes what the list shows at the moment it is called.
        idleUntil({ "list shows ${shownNames()}" }) { shownNames() == names.toList() }
    }

    /**
     * Lays the list out first; the !! fails the test if the position has no bound holder.
     */
    private fun row(position: Int, id: Int): View = laidOut().findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)

    /** Taps "more" on a row and picks an item of its menu. */
    private fun pickFromItemMenu(position: Int, item: Int) {
        row(position, R.id.tvItemMore).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's item listener directly with the item at that index; in these tests 0
        // opens rename and 1 opens delete.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.getItem(item))
    }

    @Test
    fun thumbnailPlaysTheFileInTheViewerAndShareOffersIt() {
        val file = download("clip.jpg", 1_000_000L)
        show()
        awaitShown("clip.jpg")
        // Tapping the thumbnail starts the viewer with the file's own path.
        row(0, R.id.ivItemHistory).performClick()
        val play = shadowOf(controller.get()).nextStartedActivity
        assertEquals(VideoPhotoActivity::class.java.name, play.component!!.className)
        assertEquals(listOf(file.path),
            play.getParcelableArrayListExtra<VideoFileData>("intent_video_photo_list")!!.map { it.path })
        row(0, R.id.tvItemShare).performClick()
        val share = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("image/*", share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
    }

    @Test
    fun renameChangesTheFileAndItsRow() {
        val file = download("clip.jpg", 1_000_000L)
        show()
        awaitShown("clip.jpg")
        pickFromItemMenu(0, 0)
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog shows the name without its extension, and the new name "holiday" keeps .jpg.
        assertEquals("clip", dialog.findViewById<EditText>(R.id.etContent).text.toString())
        dialog.findViewById<EditText>(R.id.etContent).setText("holiday")
        dialog.findViewById<View>(R.id.tvOk).performClick()
        awaitShown("holiday.jpg")
        assertFalse(file.exists())
        assertTrue(File(dir, "holiday.jpg").exists())
    }

    @Test
    fun deleteRemovesTheFileAndItsRow() {
        val kept = download("kept.jpg", 1_000_000L)
        val deleted = download("deleted.jpg", 2_000_000L)
        show()
        awaitShown("deleted.jpg", "kept.jpg") // newest first
        pickFromItemMenu(0, 1)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvYes).performClick()
        awaitShown("kept.jpg") // the list reloads on the listener's 10001
        assertFalse(deleted.exists())
        assertTrue(kept.exists())
        // The file_info row for the deleted path is gone too.
        assertFalse(DBManage.isDataExist("select id from file_info where file_path = ?", arrayOf(deleted.path)))
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun batchDeleteOfAllRemovesTheFilesAndRows() {
        val files = listOf(download("a.jpg", 1_000_000L), download("b.jpg", 2_000_000L))
        show()
        awaitShown("b.jpg", "a.jpg")
        val delete = fragment.requireView().findViewById<View>(R.id.ivDownloadRecordBatchDelete)
        // The first click enters batch mode; after select all, the second click asks for
        // confirmation, which tvYes gives.
        delete.performClick()
        assertTrue(fragment.isBatchMode())
        fragment.requireView().findViewById<View>(R.id.ivDownloadRecordBatchDeleteSelectAll).performClick()
        delete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvYes).performClick()
        // With no names, it waits until the list shows nothing.
        awaitShown()
        assertTrue(files.none { it.exists() })
        assertTrue(ShadowToast.showedToast(app.getString(R.string.str_del_success)))
        assertFalse(fragment.isBatchMode())
    }

    @Test
    fun theAdRowIsNeitherSelectedNorDeleted() {
        // a studio ad has loaded (no network fills one here)
        FaceBookNativeAdForMyStudio.getInstance().apply { nativeAd = NativeAd(app, "studio"); isLoaded = true }
        val files = listOf(download("a.jpg", 1_000_000L), download("b.jpg", 2_000_000L), download("c.jpg", 3_000_000L))
        show()
        awaitShown("c.jpg", "b.jpg", "a.jpg")
        // The ad entry sits at index 2 of videoFiles, between b.jpg and a.jpg, and shownNames
        // leaves it out since it shows no file name.
        assertEquals("type_ads", fragment.videoFiles[2].type)
        val delete = fragment.requireView().findViewById<View>(R.id.ivDownloadRecordBatchDelete)
        delete.performClick()
        // Tapping the ad row at position 2 in batch mode selects nothing.
        laidOut().findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertTrue(fragment.selectedVideos.isEmpty())
        fragment.requireView().findViewById<View>(R.id.ivDownloadRecordBatchDeleteSelectAll).performClick()
        // Select all picks the three files and not the ad.
        assertEquals(files.map { it.path }.toSet(), fragment.selectedVideos.map { it.path }.toSet())
        delete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvYes).performClick()
        awaitShown()
        assertTrue(files.none { it.exists() })
        // After the delete only the ad entry is left in videoFiles.
        assertEquals(listOf("type_ads"), fragment.videoFiles.map { it.type })
    }

    @Test
    fun event10001ReloadsTheList() {
        download("first.jpg", 1_000_000L)
        show()
        awaitShown("first.jpg")
        // This row is written after show, so the list picks it up only when the event below makes
        // it reload, newest first.
        download("second.jpg", 2_000_000L)
        EventBus.getDefault().post(MessageEvent(10001, null))
        awaitShown("second.jpg", "first.jpg")
    }
}
