package app.adapters.holders

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.model.wrapper.RecyclerViewTitle
import io.github.inflationx.calligraphy3.TypefaceUtils

/**
 * Section title row of a list, with an optional styled subtitle and a divider above it.
 */
class RecyclerViewTitleViewHolder(
    itemView: View,
    private val showDivider: Boolean
) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.txt_title)
    private val subtitleView: TextView = itemView.findViewById(R.id.txt_subtitle)
    private val defaultSubtitleBackground = subtitleView.background
    private val defaultSubtitleTextSize = subtitleView.textSize
    private val defaultSubtitleTypeface = subtitleView.typeface
    private val dividerView: View = itemView.findViewById(R.id.view_divider)

    fun bind(item: RecyclerViewTitle) {
        titleView.text = item.title
        titleView.visibility = if (item.title.isEmpty()) View.GONE else View.VISIBLE
        dividerView.visibility = if (showDivider) View.VISIBLE else View.GONE

        val subtitle = item.subTitle
        if (subtitle == null || subtitle.text.isEmpty()) {
            subtitleView.visibility = View.GONE
            return
        }
        subtitleView.visibility = View.VISIBLE
        subtitleView.text = subtitle.text
        subtitleView.setTextColor(ContextCompat.getColor(itemView.context, subtitle.textColor))
        subtitle.backgroundDrawable?.let { subtitleView.setBackgroundResource(it) }
            ?: run { subtitleView.background = defaultSubtitleBackground }
        subtitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(subtitle.compoundDrawable ?: 0, 0, 0, 0)
        subtitle.textSizeDimension?.let {
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemView.resources.getDimension(it))
        } ?: subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSubtitleTextSize)
        subtitle.font?.let { subtitleView.typeface = TypefaceUtils.load(itemView.resources.assets, it) }
            ?: run { subtitleView.typeface = defaultSubtitleTypeface }
        subtitleView.isClickable = subtitle.tappable
    }
}
