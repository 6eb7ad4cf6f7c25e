/*
 * Runs block only when both values are non-null, else returns null.
 */
package extensions

inline fun <T1 : Any, T2 : Any, R : Any> nonNullPair(
  o1: T1?,
  o2: T2?,
  block: (T1, T2) -> R?
): R? {
  return if (o1 != null && o2 != null) block(o1, o2) else null
}
