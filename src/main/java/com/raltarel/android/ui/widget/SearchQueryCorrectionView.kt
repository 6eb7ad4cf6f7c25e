/*
 * Inflates its layout into itself on construction. showCorrectedQuery fills the text child with a
 * string resource formatted around the corrected query. findViewCached keeps child lookups by id
 * in viewCache.
 */
package com.raltarel.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.raltarel.android.R
import com.raltarel.android.model.wrapper.CorrectedSearchQuery
import extensions.inflateView

class SearchQueryCorrectionView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var viewCache = mutableMapOf<Int, View>()

    init {
        inflateLayout()
    }

    /** Looks up a child view by id, caching the result for later lookups. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        // On a cache miss this falls back to findViewById and keeps what it finds; the result is
        // cast unchecked to the requested type.
        return (viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }) as T
    }

    fun showCorrectedQuery(correctedSearchQuery: CorrectedSearchQuery) {
        findViewCached<TextView>(R.id.searchQueryCorrectionText).run {
            // The corrected query is passed as the format argument of the string resource.
            text = resources.getString(R.string.Search_Overview_SuggestedResultHeader_Subtitle_COPY, correctedSearchQuery.query)
        }
    }

    private fun inflateLayout() {
        inflateView(R.layout.view_seach_query_correction, true)
    }
}
