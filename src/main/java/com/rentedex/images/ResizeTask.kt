/*
 * Decodes the input image off the main thread, downsampled toward the largest requested width. It
 * passes the bitmap, paths and widths to native resizeMultiBitmap and posts that string back as
 * the channel result. Any failure posts null instead.
 */
package com.rentedex.images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Log
import io.flutter.plugin.common.MethodChannel
import kotlin.math.max

class ResizeTask(private val result: MethodChannel.Result) : AsyncTask<ResizeParams, Void, String>() {
  private fun println(msg: Any) {
    Log.d("Images", msg.toString())
  }

  // JNI interface
  private external fun resizeMultiBitmap(
    bitmap: Bitmap,
    outputPaths: Array<String>,
    targetWidths: IntArray
  ): String

  // JNI interface
  private external fun resizeMulti(
    inputPath: String,
    outputPaths: Array<String>,
    targetWidths: IntArray
  ): String

  override fun doInBackground(vararg params: ResizeParams?): String? {
    val param = params[0]!!

    var maxWidth: Int = 0;
    param.targetWidths.forEach { targetWidth: Int ->
      maxWidth = max(maxWidth, targetWidth)
    }
    try {
      val options = BitmapFactory.Options()
      // The first pass only fills in dimensions, without allocating pixels.
      options.inJustDecodeBounds = true
      BitmapFactory.decodeFile(param.inputPath, options)
      // For example, a 4000 px image with a maximum width of 1000 gives inSampleSize 4, while a
      // 1500 px image decodes at full size. With an empty width list, maxWidth is 0, so the
      // division throws and the result is null.
      if (options.outWidth >= maxWidth * 2) {
        options.inSampleSize = options.outWidth / maxWidth
      }
      options.inJustDecodeBounds = false
      options.inPreferredConfig = Bitmap.Config.ARGB_8888

      val bitmap = BitmapFactory.decodeFile(param.inputPath, options)
        ?: throw RuntimeException("Decode failed")

      println("Resizing ${options.outWidth} x ${options.outHeight}, ${options.outMimeType}")
      val rc = resizeMultiBitmap(
        bitmap,
        param.outputPaths.toTypedArray(),
        param.targetWidths.toIntArray(),
        )
      // This is skipped when the native call throws.
      bitmap.recycle()
      return rc
    } catch (e: Throwable) {
      return null
    }
  }

  override fun onPostExecute(code: String?) {
    result.success(code)
  }
}
