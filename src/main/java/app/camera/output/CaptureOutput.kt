/*
 * Picks one c_2 implementation from the integer that d() returns, passing the value of c() to that
 * type's constructor; codes 0 through 7 each select their own type.
 */
package app.camera.output

import c0.r_2
import com.mrousavy.camera.core.c_2
import com.mrousavy.camera.core.e_2
import com.mrousavy.camera.core.f_2
import com.mrousavy.camera.core.i1_2
import com.mrousavy.camera.core.l0_2
import com.mrousavy.camera.core.l1_2
import com.mrousavy.camera.core.s0_2
import com.mrousavy.camera.core.v_2
import com.mrousavy.camera.core.y_2

fun r_2.a_2.createCaptureOutput(): c_2 =
    when (d()) {
        // Code 0 and any code outside 0..7, such as -1 or 8, both produce l1_2.
        0 ->
            l1_2(
                c(),
            )

        1 ->
            s0_2(
                c(),
            )

        2 ->
            e_2(
                c(),
            )

        3 ->
            i1_2(c())

        4 -> l0_2(c())

        5 ->
            f_2(
                c(),
            )

        6 -> y_2(c())

        7 ->
            v_2(
                c(),
            )

        else -> l1_2(c())
    }
