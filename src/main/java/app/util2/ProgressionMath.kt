/*
 * Finds the last value that a stepped progression actually reaches at or before its end bound. Int
 * and Long versions use the same residue arithmetic.
 */
package app.util2

/**
 * Computes the last element of a progression from [start] to [end] with the given [step].
 */
internal fun progressionLastElement(start: Int, end: Int, step: Int): Int {
  return when {
    // For start 1, end 10 and step 4, the difference modulo is mod(2 - 1, 4) = 1, so the last
    // element is 9 (1, 5, 9).
    step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
    step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
    else -> throw IllegalArgumentException("Step is zero.")
  }
}

internal fun progressionLastElementLong(start: Long, end: Long, step: Long): Long {
  return when {
    step > 0 -> if (start >= end) end else end - differenceModuloLong(end, start, step)
    step < 0 -> if (start <= end) end else end + differenceModuloLong(start, end, -step)
    else -> throw IllegalArgumentException("Step is zero.")
  }
}

private fun differenceModulo(a: Int, b: Int, c: Int): Int {
  return mod(mod(a, c) - mod(b, c), c)
}

private fun mod(a: Int, b: Int): Int {
  val mod = a % b
  // Kotlin's % keeps the dividend's sign, so -3 % 4 is -3; adding b turns it into 1.
  return if (mod >= 0) mod else mod + b
}

private fun differenceModuloLong(a: Long, b: Long, c: Long): Long {
  return modLong(modLong(a, c) - modLong(b, c), c)
}

private fun modLong(a: Long, b: Long): Long {
  val mod = a % b
  return if (mod >= 0) mod else mod + b
}
