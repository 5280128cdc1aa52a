/*
 * Bridges the Flutter channel "com.rentedex/images" to native image code. Attaching registers this
 * object as the call handler, and detaching clears it. A "resize" call hands its paths and widths
 * to a background ResizeTask, which answers the result later.
 */
package com.rentedex.images

import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class ImagesPlugin: FlutterPlugin, MethodCallHandler {
  /**
   * Set in onAttachedToEngine, so onDetachedFromEngine only works after an attach.
   */
  private lateinit var channel : MethodChannel

  // Loads the 'images' native library for each plugin instance.
  init {
    System.loadLibrary("images")
  }

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "com.rentedex/images")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    when {
      call.method == "encode" -> {
        result.success("FAIL");
      }
      call.method == "resize" -> {
        // A missing argument makes !! throw here, before any task starts.
        val inputPath = call.argument<String>("inputPath")!!;
        val outputPaths = call.argument<List<String>>("outputPaths")!!;
        val targetWidths = call.argument<List<Int>>("targetWidths")!!;

        // Returns at once; the result is answered later from ResizeTask.onPostExecute.
        ResizeTask(result).execute(
          ResizeParams(
            inputPath = inputPath,
            outputPaths = outputPaths,
            targetWidths = targetWidths
          )
        )
      }
      else -> {
        result.notImplemented()
      }
    }
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
