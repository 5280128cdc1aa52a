// Stand-in for the Flutter engine's channels, with handlers by channel name.
package io.flutter.plugin.common

/**
 * Unlike Flutter's BinaryMessenger interface, which carries encoded messages, this only maps
 * channel names to handlers.
 */
class BinaryMessenger { val handlers = HashMap<String, MethodChannel.MethodCallHandler>() }

class MethodCall(val method: String, private val arguments: Map<String, Any?>) {
  @Suppress("UNCHECKED_CAST") fun <T> argument(key: String) = arguments[key] as T?
}

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
  interface MethodCallHandler { fun onMethodCall(call: MethodCall, result: Result) }
  /**
   * Flutter's Result also has error, but this one lacks it, so a handler can only answer with
   * success or notImplemented.
   */
  interface Result { fun success(result: Any?); fun notImplemented() }

  fun setMethodCallHandler(handler: MethodCallHandler?) {
    if (handler == null) messenger.handlers.remove(name) else messenger.handlers[name] = handler
  }
}
