/*
 * Yields an optional f1_2: null when m() is false or k() is 0, otherwise a type chosen by k() and
 * built with the jpegQuality read from j().
 */
package app.camera.output

import com.mrousavy.camera.core.a0_2
import com.mrousavy.camera.core.f1_2
import com.mrousavy.camera.core.i0_2
import com.mrousavy.camera.core.m0_2
import com.mrousavy.camera.core.m1_2
import com.mrousavy.camera.core.w0_2
import com.mrousavy.camera.core.w_2
import com.mrousavy.camera.core.x_2
import w0.c2_2

fun c2_2.a_2.createPhotoOutput(): f1_2? {
    if (!m()) {
        return null
    }
    val jpegQuality = j()
    return when (k()) {
        0 -> null
        1 ->
            m1_2(
                false,
                jpegQuality,
            )

        2 ->
            a0_2(
                jpegQuality,
            )

        3 ->
            i0_2(
                jpegQuality,
            )

        4 -> w0_2(jpegQuality)
        5 ->
            m0_2(
                jpegQuality,
            )

        6 -> x_2(jpegQuality)
        // Codes 1, 7 and any unlisted value all give m1_2 with false, and only code 10 passes
        // true; codes 4 and 8 both give w0_2.
        7 -> m1_2(false, jpegQuality)
        8 -> w0_2(jpegQuality)
        9 -> w_2(jpegQuality)
        10 -> m1_2(true, jpegQuality)
        else -> m1_2(false, jpegQuality)
    }
}
