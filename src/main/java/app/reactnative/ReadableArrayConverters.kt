/*
 * Converts a list of Identifiable objects into a React Native array of their ids, in list order.
 */
package app.reactnative

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import identifiers.Identifiable

fun List<Identifiable>.toReadableArray(): ReadableArray {
  val result = Arguments.createArray()
  forEach {
    result.pushString(it.id)
  }
  return result
}
