/*
 * Tests the images plugin under Robolectric by acting as its Flutter host. send attaches a fresh
 * plugin to a stub messenger, calls its handler for the images channel and returns the reply.
 * ImagesExample sends one call built from system properties, and ImagesPluginTest checks resizing,
 * failure replies, unknown methods and detaching.
 */
package com.rentedex.images

import android.graphics.*
import android.os.Looper.getMainLooper
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// The Flutter host's part: one call to a newly attached plugin.
fun send(method: String, arguments: Map<String, Any?>): Any? {
  val messenger = BinaryMessenger()
  ImagesPlugin().onAttachedToEngine(FlutterPluginBinding(messenger))
  // Unit marks that no reply has come yet, because null is itself a possible reply, as for a
  // missing input file.
  var reply: Any? = Unit
  messenger.handlers.getValue("com.rentedex/images").onMethodCall(MethodCall(method, arguments), object : MethodChannel.Result {
    override fun success(result: Any?) { reply = result }
    override fun notImplemented() = success("not implemented")
  })
  // ResizeTask replies on the main looper.
  while (reply == Unit) shadowOf(getMainLooper()).idle()
  return reply
}

@RunWith(RobolectricTestRunner::class)
class ImagesExample {
  @Test fun run() {
    // Splits a property such as -Dwidths=320,160 into a list, or gives null when the property is
    // unset, so filterValues drops that argument.
    val list = { key: String -> System.getProperty(key)?.split(",") }
    println(send(System.getProperty("method", "resize"), mapOf("inputPath" to System.getProperty("input"),
      "outputPaths" to list("outputs"), "targetWidths" to list("widths")?.map(String::toInt)).filterValues { it != null }))
  }
}

@RunWith(RobolectricTestRunner::class)
class ImagesPluginTest {
  // in.png: red on the left, blue on the right.
  fun resize(output: String, input: String = "target/in.png"): Any? {
    java.io.File("target/in.png").outputStream().use {
      Bitmap.createBitmap(intArrayOf(Color.RED, Color.BLUE), 2, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }
    return send("resize", mapOf("inputPath" to input, "outputPaths" to listOf("target/a.jpg", output), "targetWidths" to listOf(320, 160)))
  }

  @Test fun resize() {
    assertEquals("OK", resize("target/b.jpg"))
    val b = BitmapFactory.decodeFile("target/b.jpg")
    // A 2x1 source scaled to width 160 keeps its 2:1 ratio, which gives a height of 80.
    assertEquals(listOf(160, 80), listOf(b.width, b.height))
    // The mask keeps the top two bits of each channel and drops alpha, so JPEG and scaling blur
    // still read as red at x=20 and blue at x=140.
    assertEquals(listOf(0xC00000, 0xC0), listOf(20, 140).map { b.getPixel(it, 40) and 0xC0C0C0 })
  }

  @Test fun resizeFailures() {
    assertNull(resize("target/b.jpg", "target/none.png"))
    assertEquals("FAIL", resize("target/no/b.jpg"))
  }

  @Test fun otherMethods() {
    assertEquals("FAIL", send("encode", mapOf()))
    assertEquals("not implemented", send("crop", mapOf()))
  }

  @Test fun detach() {
    val binding = FlutterPluginBinding(BinaryMessenger())
    ImagesPlugin().apply { onAttachedToEngine(binding); onDetachedFromEngine(binding) }
    assertTrue(binding.binaryMessenger.handlers.isEmpty())
  }
}
