// Stand-in for the Flutter engine, the plugin's host.
package io.flutter.embedding.engine.plugins

import io.flutter.plugin.common.BinaryMessenger

interface FlutterPlugin {
  /**
   * Carries only the messenger, while Flutter's binding also supplies the application context and
   * other engine registries.
   */
  class FlutterPluginBinding(val binaryMessenger: BinaryMessenger)

  fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding)
  fun onDetachedFromEngine(binding: FlutterPluginBinding)
}
