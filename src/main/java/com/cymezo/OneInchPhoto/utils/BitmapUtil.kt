package com.cymezo.OneInchPhoto.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import okhttp3.ResponseBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

object BitmapUtil {

    /**
     * Writes the body into the app's pictures folder under fileName. Returns the file's path, or
     * "" when there is no body, no folder or the write fails.
     */
    fun saveResponseBody(body: ResponseBody?, fileName: String, context: Context): String {
        // A null body yields "" without creating a file.
        body ?: return ""
        // Null when shared storage is not available.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return ""
        val file = File(dir, fileName)
        return try {
            // use closes both streams, even when the copy throws.
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            file.absolutePath
        } catch (e: IOException) {
            Logger.error("saveResponseBody: ${e.message}")
            // Removes a partly written file, so a failed save leaves nothing behind.
            file.delete()
            ""
        }
    }

    /**
     * JPEG bytes of the bitmap shrunk by sampleSize on each side (1 keeps its size), at the given
     * quality (0-100).
     */
    fun compressToBytes(bitmap: Bitmap, sampleSize: Int, quality: Int): ByteArray {
        val scaled = if (sampleSize > 1)
            // maxOf(1) keeps a side above zero. For example, a 3x100 bitmap at sampleSize 4
            // becomes 1x25.
            Bitmap.createScaledBitmap(bitmap, maxOf(1, bitmap.width / sampleSize), maxOf(1, bitmap.height / sampleSize), true)
        else bitmap
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }
}
