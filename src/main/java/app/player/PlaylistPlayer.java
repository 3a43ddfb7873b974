/*
 * Treats a shared list of video albums as one playlist and chooses the next, previous or a random
 * file to play. The static albums list and instance are shared, while currentIndex, a position
 * inside one album, and currentFile carry the position between calls; playNext and playPrevious
 * only toast and return while currentFile is null. play reports the title, then hands the path to
 * the listener's onPlayExternal or loads it into the service's static player, whose completion
 * handler reads a stored play mode and calls back into playNext, playRandom or play. The context
 * is held weakly; toasts, the service start and the completion handler check it before use.
 */
package app.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.obsavel.ijkplayer_ui.bean.VideoAlbumData;
import com.obsavel.ijkplayer_ui.bean.VideoFileData;
import com.obsavel.ijkplayer_ui.service.MediaPlayerService;

import app.player.util.ConnectivityChecker;

import app.log.LogUtils;

import common.util.CodecUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlaylistPlayer {
    public final String TAG = PlaylistPlayer.class.getSimpleName();

    /**
     * Created by the first getInstance call from the context given then; later calls return it
     * unchanged whatever context they pass.
     */
    public static PlaylistPlayer instance;

    /**
     * Static, so every player object reads the same albums; nothing in this class adds to or
     * replaces it.
     */
    public static List<VideoAlbumData> albums = new ArrayList<>();
    /**
     * Position of currentFile within its own album, not across all albums; in playNext's loopAll
     * branch it briefly also serves as an album index.
     */
    public int currentIndex = -1;
    /**
     * playNext and playPrevious find the current album by comparing this file's album with each
     * albumName in order, so with duplicate names the first album wins.
     */
    public VideoFileData currentFile;

    /**
     * get() returns null once the context is collected; the toasts, the service start and the
     * completion handler check for that.
     */
    public WeakReference<Context> contextRef;

    public ConnectivityChecker connectivityChecker;

    public Random random = new Random();

    /**
     * Receives the title before each file plays, the end when playNext runs out without looping,
     * and any path the service does not play.
     */
    public interface PlaybackListener {
        void onTitleChanged(String title);

        void onPlaylistEnd();

        void onPlayExternal(String path);
    }

    public PlaybackListener listener;

    public PlaylistPlayer(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.connectivityChecker = new ConnectivityChecker(context);
    }

    public static PlaylistPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new PlaylistPlayer(context);
        }
        LogUtils.message("sInstance:")
                .append(instance)
                .toString();
        return instance;
    }

    /**
     * Picks one file uniformly from all files in all albums by drawing an index below their total
     * count and mapping it to an album and a position; empty albums take no share of the draw.
     */
    public void playRandom() {

        // With no albums a toast is shown if the context is still there, and nothing else changes.
        if (albums == null || albums.isEmpty()) {

            if (contextRef != null && contextRef.get() != null) {
                Toast.makeText(contextRef.get(),
                        "No play list",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
        int size = albums.size();
        int totalItems = 0;

        for (int fdIndex = 0; fdIndex < size; fdIndex++) {
            totalItems += albums.get(fdIndex).videoFileDatas.size();
        }

        String logMsg = "";

        int addedSize = 0;

        int rIndex = 0;
        int cpFileDataIndex = 0;
        int cpIndex = 0;

        // nextInt needs a positive bound, so when every album is empty rIndex stays 0, no album
        // matches below, album 0 is found empty and the method returns before playing.
        if (totalItems > 0) {
            rIndex = random.nextInt(totalItems);
        }

        // Map the random overall index onto an album and a position inside it
        for (int fdIndex = 0; fdIndex < size; fdIndex++) {
            int fcount = albums.get(fdIndex).videoFileDatas.size();

            // Matches when rIndex lies in [addedSize, addedSize + fcount). With album sizes 3 and
            // 2, the second album sees addedSize 3, so rIndex 4 maps to album 1, position 4 - 3 =
            // 1.
            if (rIndex >= addedSize && rIndex < addedSize + fcount) {
                cpFileDataIndex = fdIndex;
                cpIndex = rIndex - addedSize;
                currentIndex = cpIndex;

                logMsg = logMsg + "\nfdIndex:" + fdIndex + " addedSize:" + addedSize + " rIndex:" + rIndex + " fcount:" + fcount + " cpIndex:" + cpIndex;

                break;
            }

            addedSize += fcount;
        }

        VideoAlbumData playAlbumData = albums.get(cpFileDataIndex);

        if (currentIndex < 0 || currentIndex >= playAlbumData.videoFileDatas.size()) {
            return;
        }

        // currentFile is set before play because play saves currentFile rather than its argument
        // as the last played file, and mode 3 of the completion handler replays it.
        currentFile = playAlbumData.videoFileDatas.get(currentIndex);

        play(currentFile);

        LogUtils.message("currentIndex:")

                .append(currentIndex)
                .toString();
    }

    /**
     * Moves one file forward: inside the album, then to the next album's first file, then with
     * loopAll to album 0's first file, else it reports the end. With album sizes 3 and 2 and
     * currentIndex 2 in album 0, the next call plays album 1, position 0.
     */
    public void playNext(boolean loopAll) {

        if (currentFile == null || albums == null) {

            if (contextRef != null && contextRef.get() != null) {
                Toast.makeText(contextRef.get(),
                        "No play list",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        List<VideoFileData> playList = null;
        int currentFileDataIndex = -1;

        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).albumName
                    .equals(currentFile.album)) {
                playList = albums.get(i).videoFileDatas;
                currentFileDataIndex = i;
                break;
            }
        }

        if (playList == null) {
            return;
        }

        if (currentIndex + 1 < playList.size()) {
            currentFile = playList.get(currentIndex + 1);
            currentIndex++;

            play(currentFile);
        } else {
            currentFileDataIndex++;

            if (currentFileDataIndex < albums.size()) {
                playList = albums.get(currentFileDataIndex).videoFileDatas;

                // An empty next album plays nothing and leaves the position on the last item.
                if (playList.size() > 0) {
                    currentIndex = 0;
                    currentFile = playList.get(currentIndex);

                    play(currentFile);
                }
            } else if(loopAll){

                // currentIndex is used as the album index here: setting it to 0 picks album 0, and
                // the same 0 then picks that album's first file.
                if(albums.size()>0){
                    currentIndex = 0;
                    playList = albums.get(currentIndex).videoFileDatas;
                    if(playList.size()>0) {
                        currentFile =playList.get(currentIndex);
                        play(currentFile);
                    }
                }

            } else {
                if (listener != null) {
                    listener.onPlaylistEnd();
                }

                if (contextRef != null && contextRef.get() != null) {
                    Toast.makeText(contextRef.get(),
                            "Play end.",
                            Toast.LENGTH_SHORT).show();
                }

            }
        }

        LogUtils.message("currentIndex:")
                .append(currentIndex)
                .toString();
    }

    /**
     * Moves one file back, to the previous album's last file at an album start, and from album 0
     * wraps to the last album's last file, so it never reports an end. With album sizes 3 and 2
     * and currentIndex 0 in album 1, it plays album 0, position 2.
     */
    public void playPrevious() {
        if (currentFile == null || albums == null) {

            if (contextRef != null && contextRef.get() != null) {
                Toast.makeText(contextRef.get(),
                        "No play list",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }

        List<VideoFileData> playList = null;
        int currentFileDataIndex = -1;

        for (int i = 0; i < albums.size(); i++) {
            if (albums.get(i).albumName
                    .equals(currentFile.album)) {
                playList = albums.get(i).videoFileDatas;
                currentFileDataIndex = i;
                break;
            }
        }

        if (playList == null) {
            return;
        }

        if (currentIndex - 1 >= 0) {
            currentIndex = currentIndex - 1;
            currentFile = playList.get(currentIndex);
            play(currentFile);
        } else {
            currentFileDataIndex--;

            // currentFileDataIndex started as the matched album's index, at least 0, so it is
            // below 0 here only when the current album is album 0.
            if (currentFileDataIndex < 0) {
                VideoAlbumData playAlbumData =
                        albums.get(albums.size() - 1);
                // As in playNext, an empty album plays nothing and the position stays.
                if (playAlbumData.videoFileDatas.size() > 0) {
                    currentIndex = playAlbumData.videoFileDatas.size() - 1;
                    currentFile = playAlbumData.videoFileDatas.get(currentIndex);
                    play(currentFile);
                }
            } else if (currentFileDataIndex >= 0) {
                playList = albums.get(currentFileDataIndex).videoFileDatas;
                if (playList.size() > 0) {
                    currentIndex = playList.size() - 1;
                    currentFile = playList.get(currentIndex);
                    play(currentFile);
                }
            }
        }

        LogUtils.message("currentIndex:")
                .append(currentIndex)
                .toString();
    }

    public void play(final VideoFileData fileData) {

        // Records currentFile as last played before the path check, so callers set currentFile
        // first; a null path then returns with no title event.
        CodecUtils.saveLastPlayed(contextRef.get(), currentFile);

        String path = fileData.path;
        if (path == null) {
            return;
        }

        // A missing name is sent as a single space, so onTitleChanged never receives null.
        String title = fileData.name;
        if (title == null) {
            title = " ";
        }

        if (listener != null) {
            listener.onTitleChanged(title);
        }

        // Both conditions must hold; a null backgroundPlay flag counts as off and sends the path
        // to onPlayExternal.
        boolean playInService =
                connectivityChecker.check() &&
                        MediaPlayerService.backgroundPlay != null && MediaPlayerService.backgroundPlay.get();

        if (!playInService) {
            if (listener != null) {
                listener.onPlayExternal(path);
            }
        } else {

            if (contextRef == null || contextRef.get() == null) {
                return;
            }
            // The service is started before its static player is used; if mediaPlayer is still
            // null afterwards nothing is loaded and no event is sent.
            Intent intent = new Intent(contextRef.get(), MediaPlayerService.class);
            contextRef.get().startService(intent);

            if (MediaPlayerService.mediaPlayer != null) {
                try {
                    // A MediaPlayer takes a new source only from the idle state, so reset comes
                    // first; prepareAsync returns at once and the prepared listener set below
                    // starts playback.
                    MediaPlayerService.mediaPlayer.reset();

                    MediaPlayerService.mediaPlayer.setDataSource(path);
                    MediaPlayerService.mediaPlayer.prepareAsync();

                    MediaPlayerService.mediaPlayer
                            .setOnCompletionListener(player -> {
                                // Once the context is collected there is nothing to read the
                                // play mode from, and the completion is ignored.
                                Context context = contextRef.get();
                                if (context == null) {
                                    return;
                                }
                                SharedPreferences sharedPref =
                                        context.getSharedPreferences("Pref", Context.MODE_PRIVATE);
                                // Both settings come from the "Pref" preferences and default to 0
                                // when never stored, so an unset mode takes case 0.
                                final int playMode =
                                        sharedPref.getInt("key_loop_item", 0);
                                int timerSwitchToSingle =
                                        sharedPref.getInt("key_item_timer", 0);
                                int currentPlayMode = playMode;

                                // A timer value of 5 is cleared and this completion is handled as mode 0
                                if (timerSwitchToSingle == 5) {
                                    sharedPref.edit().putInt("key_item_timer", 0).apply();
                                    currentPlayMode = 0;
                                }

                                // 0: stop and keep position, 1: next, 2: random, 3: repeat current, 4: loop all
                                switch (currentPlayMode) {

                                    case 0: {
                                        boolean stillInService =
                                                connectivityChecker.check() &&
                                                        MediaPlayerService.backgroundPlay.get();

                                        if (stillInService) {
                                            MediaPlayerService.stopPlayback(context);
                                        }

                                        // The position is taken from the shared player after the
                                        // optional stop and stored for the singleton's
                                        // currentFile.
                                        long currentPos = MediaPlayerService.mediaPlayer.getCurrentPosition();
                                        VideoFileData currentFileData = getInstance(context).currentFile;
                                        CodecUtils.savePosition(context, currentFileData, currentPos);
                                    }

                                    break;
                                    case 1:

                                        playNext(false);
                                        break;
                                    case 2:

                                        playRandom();
                                        break;
                                    case 3:

                                        play(currentFile);

                                        break;
                                    case 4:

                                        playNext(true);

                                        break;
                                }
                            });

                    MediaPlayerService.mediaPlayer
                            .setOnPreparedListener(player -> MediaPlayerService.mediaPlayer.start());
                } catch (Throwable e) {
                    // A failure in reset, setDataSource or prepareAsync is only printed, and no
                    // listener event reports it.
                    e.printStackTrace();
                }
            }
        }
    }
}
