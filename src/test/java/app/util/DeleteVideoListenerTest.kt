package app.util

import android.view.View
import app.event.MessageEvent
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.db.DBManage
import com.dralara.storysaverforinstagram.widget.CustomDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DeleteVideoListenerTest {
    @Test
    fun aFinishedDownloadIsDeletedWithItsRowAndTheListRefreshes() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "old.mp4").apply { writeText("mp4") }
        DBManage.writeDb("insert into file_info(file_path,download_url,download_type) values(?,?,?)", arrayOf(file.path, "http://host/old.mp4", 1))
        val data = VideoFileInfoBuilder.buildVideoInfo(file).apply { downloadUrl = "http://host/old.mp4" }
        val catcher = MessageCatcher()
        EventBus.getDefault().register(catcher)
        try {
            DeleteVideoListener(CustomDialog(app, R.layout.dialog_choose), data, app).onClick(View(app))
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
        assertFalse(file.exists())
        assertFalse(DBManage.isDataExist("select id from file_info where file_path = ?", arrayOf(file.path)))
        assertEquals(listOf(10001), catcher.events.map { it.code })
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast())
    }
}
