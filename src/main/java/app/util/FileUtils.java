/*
 * Small static helpers over java.io.File paths and Android media APIs, with no shared state.
 * getMimeType builds on splitFileName, and the thumbnail helper falls back from ThumbnailUtils to
 * MediaMetadataRetriever.
 */
package app.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtils {

    /**
     * Returns false for a missing path or a directory, so only regular files are removed.
     */
    public static boolean deleteFile(final String filePath) {
        final File file = new File(filePath);
        return file.exists() && file.isFile() && file.delete();
    }

    public static boolean fileExists(final String filePath){
        try {
            // The catch turns errors such as a null path, which makes the File constructor throw,
            // into false.
            return new File(filePath).exists();
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Splits at the last dot: "clip.mp4" gives {"clip", "mp4"}, "a.b.c" gives {"a.b", "c"},
     * "archive." gives {"archive", ""}, "README" gives {"README", ""}, and null or empty input
     * gives {null, null}.
     */
    public static String[] splitFileName(final String pathName){
        String name = null;
        String extension = null;
        if (!TextUtils.isEmpty(pathName)) {
            int lastIndex = pathName.lastIndexOf(".");
            if (lastIndex == -1) {
                name = pathName;
                extension = "";
            } else {
                name = pathName.substring(0, lastIndex);
                extension = lastIndex + 1 < pathName.length() ? pathName.substring(lastIndex + 1) : "";
            }
        }
        return new String[] {name, extension};
    }

    public static String getMimeType(final String filePath){
        // Only the file's own name is split, so dots in directory names do not count; an unknown
        // or empty extension yields null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(splitFileName(new File(filePath).getName())[1]);
    }

    public static Bitmap createVideoThumbnail(String videoPath) {
        Bitmap thumbnail = null;
        try {
            // If MINI_KIND yields nothing, a frame at 1 microsecond is tried; any exception leaves
            // the result null.
            thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if(thumbnail == null) {
                final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(videoPath);
                    thumbnail = retriever.getFrameAtTime(1);
                } finally {
                    retriever.release();
                }
            }
        }catch (Exception e) {
            final String msg = e.toString();
            if (LogConfig.enabled && msg != null){
                // the debug message is built but not output
                StringBuilder builder = new StringBuilder().append(msg).append(" | ");
                Thread currentThread = Thread.currentThread();
                builder.append(currentThread.getName()).toString();
                FileUtils.class.getName().length();
            }
        }
        return thumbnail;
    }

    public static boolean renameFile(String oldPath, String newPath) {
        final File file = new File(oldPath);
        // Returns renameTo's result; false means nothing was moved, for example when the source is
        // missing.
        return file.renameTo(new File(newPath));
    }
}
