package com.raltarel.android.common.util

/** Whether [value] lies between this bound and [upper], both included. */
fun Int.isBetween(upper: Int, value: Float): Boolean = value >= this && value <= upper
