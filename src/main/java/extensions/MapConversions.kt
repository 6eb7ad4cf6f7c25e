package extensions

import android.os.Bundle

import androidx.core.os.bundleOf

import java.net.URLEncoder

fun Map<String, *>.toBundle(): Bundle {
  // Each entry becomes a key-value pair passed as varargs, and bundleOf decides how each
  // value type is stored.
  val args = this.map { entry -> entry.key to entry.value }.toTypedArray()
  return bundleOf(*args)
}

fun Map<String, String>.toQueryString(): String {
  // Keys and values are form-encoded as UTF-8, so a space becomes '+'; an empty map yields an
  // empty string.
  return this.entries.joinToString("&") { (key, value) ->
    "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
  }
}
