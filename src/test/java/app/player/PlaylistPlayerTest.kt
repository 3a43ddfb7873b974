/*
 * Robolectric tests of PlaylistPlayer over two albums: A with three items and B with two. Outside
 * the service, each item the player moves to reaches the listener's onPlayExternal, so the played
 * list records the order of moves. With MediaPlayerService.backgroundPlay on, the player starts
 * the service instead, and the shared MediaPlayer advances by itself as items finish.
 */
package app.player

import android.media.MediaPlayer
import android.os.Looper
import com.obsavel.ijkplayer_ui.bean.VideoAlbumData
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import com.obsavel.ijkplayer_ui.service.MediaPlayerService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.Random

@RunWith(RobolectricTestRunner::class)
class PlaylistPlayerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Stores names without folder or extension, e.g. "/sdcard/a1.mp4" becomes "a1".
     */
    private val played = mutableListOf<String>()
    private var ended = 0
    private lateinit var player: PlaylistPlayer

    private fun album(name: String, vararg titles: String) = VideoAlbumData().apply {
        albumName = name
        videoFileDatas = titles.map { title -> VideoFileData().apply { this.name = title; path = "/sdcard/$title.mp4"; album = name } }
    }

    @Before
    fun setUp() {
        // albums is held on PlaylistPlayer itself, so each test sets it before building the
        // player.
        PlaylistPlayer.albums = listOf(album("A", "a0", "a1", "a2"), album("B", "b0", "b1"))
        player = PlaylistPlayer(app)
        player.listener = object : PlaylistPlayer.PlaybackListener {
            override fun onTitleChanged(title: String) {}
            override fun onPlaylistEnd() { ended++ }
            override fun onPlayExternal(path: String) { played += File(path).nameWithoutExtension }
        }
        player.currentFile = PlaylistPlayer.albums[0].videoFileDatas[0]
        player.currentIndex = 0
    }

    @Test
    fun nextAndPreviousStepThroughBothAlbums() {
        // From a0, four moves give a1, a2, b0 and b1. The fifth finds nothing after b1, so nothing
        // plays, onPlaylistEnd fires once and "Play end." shows.
        repeat(5) { player.playNext(false) }
        assertEquals(listOf("a1", "a2", "b0", "b1"), played)
        assertEquals(1, ended)
        assertEquals("Play end.", ShadowToast.getTextOfLatestToast())

        // With true, the last item wraps to a0; previous from a0 then wraps to b1, followed by b0
        // and a2.
        player.playNext(true)
        repeat(3) { player.playPrevious() }
        assertEquals(listOf("a0", "b1", "b0", "a2"), played.drop(4))
    }

    @Test
    fun randomPicksReachEveryItemOfEveryAlbum() {
        // A seeded Random keeps the 60 picks the same on every run.
        player.random = Random(7)
        repeat(60) { player.playRandom() }
        assertEquals(setOf("a0", "a1", "a2", "b0", "b1"), played.toSet())
    }

    @Test
    fun inTheServiceAFinishedItemMovesOnAsThePlayModeSays() {
        // Sets play mode 1, under which a finished item moves on to the next one.
        app.getSharedPreferences("Pref", 0).edit().putInt("key_loop_item", 1).commit()
        for (title in listOf("a1", "a2")) {
            // MediaInfo(1000, 0) gives each file 1000 ms of length and no preparation delay, so
            // the shadow player can prepare and complete it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/$title.mp4"), ShadowMediaPlayer.MediaInfo(1000, 0))
        }
        MediaPlayerService.backgroundPlay.set(true)
        try {
            player.playNext(false)
            assertEquals(MediaPlayerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
            // 1500 ms lets a1 play its 1000 ms and finish, moving on to a2, which is still playing
            // at that point.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500))
            assertEquals("/sdcard/a2.mp4", player.currentFile.path)
            assertEquals(MediaPlayer::class.java, MediaPlayerService.mediaPlayer.javaClass)
        } finally {
            MediaPlayerService.backgroundPlay.set(false)
        }
        assertEquals(emptyList<String>(), played)
    }

    @Test
    fun noAlbumsOrALostContextPlayNothingInsteadOfCrashing() {
        val albums = PlaylistPlayer.albums
        PlaylistPlayer.albums = emptyList()
        player.playRandom()
        assertEquals("No play list", ShadowToast.getTextOfLatestToast())
        PlaylistPlayer.albums = albums

        // the service finishes a file after the player's context is gone
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a0.mp4"), ShadowMediaPlayer.MediaInfo(1000, 0))
        MediaPlayerService.backgroundPlay.set(true)
        try {
            player.play(player.currentFile)
            // Drops the context while a0 is still playing; when a0 finishes at 1000 ms, the
            // current file must stay as it is.
            player.contextRef = java.lang.ref.WeakReference(null)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500))
            assertEquals("/sdcard/a0.mp4", player.currentFile.path)
        } finally {
            MediaPlayerService.backgroundPlay.set(false)
        }
    }
}
