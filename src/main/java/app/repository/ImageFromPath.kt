/*
 * Decodes the image file at path into a Bitmap, without switching dispatcher.
 */
package app.repository

import android.graphics.BitmapFactory

internal suspend fun getImageFromImagePath(path: String) = BitmapFactory.decodeFile(path)
