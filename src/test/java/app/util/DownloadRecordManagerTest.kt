/*
 * Robolectric tests of DownloadRecordManager against a MockWebServer, writing into
 * StoragePath.path. MessageCatcher collects every MessageEvent the downloads post. Code 10013
 * carries the saved path under "key_download_success", and each url also posts one 10001, which is
 * the only event a failed url gives. The database query counts a file as done by its path and
 * download_type 1.
 */
package app.util

import app.event.MessageEvent
import app.model.media.MediaType
import com.dralara.storysaverforinstagram.db.DBManage
import com.dralara.storysaverforinstagram.idleUntil
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Registered on the default EventBus only between setUp and tearDown.
 */
class MessageCatcher {
    val events = mutableListOf<MessageEvent>()

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events += event
    }
}

@RunWith(RobolectricTestRunner::class)
class DownloadRecordManagerTest {
    private val server = MockWebServer()
    private val catcher = MessageCatcher()
    private val folder = File(StoragePath.path)
    private val done = "select id from file_info where file_path = ? and download_type = 1"

    @Before
    fun setUp() {
        // OkDownload probes with HEAD before it fetches.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // The body names its own path, so a file's text shows which url filled it, e.g.
                // "media of /b.mp4".
                val body = "media of ${request.path}"
                return when {
                    // Any path under /missing answers 404, for HEAD and GET alike.
                    request.path!!.startsWith("/missing") -> MockResponse().setResponseCode(404)
                    // HEAD gets the length the later GET body will have, but no body itself.
                    request.method == "HEAD" -> MockResponse().setHeader("Content-Length", body.length)
                    else -> MockResponse().setBody(body)
                }
            }
        }
        server.start()
        folder.mkdirs()
        // Gives the folder 100000 blocks in total, free and available, so StatFs queries on it
        // report room.
        ShadowStatFs.registerStats(folder, 100_000, 100_000, 100_000)
        EventBus.getDefault().register(catcher)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(catcher)
        server.shutdown()
    }

    @Test
    fun aBatchLandsInTheFolderWithDoneRowsAndSuccessEvents() {
        val urls = listOf(server.url("/a.jpg").toString(), server.url("/b.mp4").toString())
        DownloadRecordManager.downloadAll(urls, folder.path, DownloadStatusListener(MediaType.FEED))
        // The downloads finish on other threads; this waits until both success events have
        // arrived.
        idleUntil { catcher.events.count { it.code == 10013 } == 2 }

        val files = listOf(File(folder, "a.jpg"), File(folder, "b.mp4"))
        assertEquals("media of /b.mp4", files[1].readText())
        for (file in files) assertTrue(file.path, DBManage.isDataExist(done, arrayOf(file.path)))
        assertEquals(files.map { it.path }.toSet(),
            catcher.events.filter { it.code == 10013 }.map { it.bundle!!.getString("key_download_success") }.toSet())
        assertEquals(2, catcher.events.count { it.code == 10001 })
    }

    @Test
    fun aFileWithoutExtensionIsRenamedToMp4AndRecordedSo() {
        // The url "/clip" has no extension, so the file lands as clip.mp4 and no "clip" file
        // remains.
        DownloadRecordManager.download(server.url("/clip").toString(), folder.path, DownloadStatusListener(MediaType.IGTV))
        idleUntil { catcher.events.any { it.code == 10013 } }

        val clip = File(folder, "clip.mp4")
        assertEquals("media of /clip", clip.readText())
        assertFalse(File(folder, "clip").exists())
        assertTrue(DBManage.isDataExist(done, arrayOf(clip.path)))
        assertEquals(clip.path, catcher.events.single { it.code == 10013 }.bundle!!.getString("key_download_success"))
    }

    @Test
    fun aFailedUrlEndsWithTheErrorToastAndNoDoneRow() {
        DownloadRecordManager.download(server.url("/missing.jpg").toString(), folder.path, DownloadStatusListener(MediaType.LABEL))
        // Waits only for the first event; the assertions then check that it is the only one.
        idleUntil { catcher.events.isNotEmpty() }

        assertEquals(listOf(10001), catcher.events.map { it.code })
        // The failure shows "Download failed" and writes no done row for the file name it would
        // have used.
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast())
        assertFalse(DBManage.isDataExist(done, arrayOf(File(folder, "missing.jpg").path)))
    }
}
