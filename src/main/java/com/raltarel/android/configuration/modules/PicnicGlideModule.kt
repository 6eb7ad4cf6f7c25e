package com.raltarel.android.configuration.modules

import android.content.Context
import c6.a_2
import com.bumptech.glide.d_2
import e6.g_2
import n5.b_2
import r5.f_2

/**
 * The app's Glide module.
 */
class PicnicGlideModule : a_2() {

    /** {@inheritDoc} */
    override fun b(context: Context, builder: d_2) {
        // The base setup runs first, so the settings below are applied after it.
        super.b(context, builder)
        builder.d(
            f_2(context)
        )
        // Prefer RGB_565 as the default decode format.
        builder.c(
            g_2().h(
                b_2.PREFER_RGB_565
            )
        )
    }

    /** {@inheritDoc} */
    override fun c(): Boolean {
        return false
    }
}
