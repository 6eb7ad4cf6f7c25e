/*
 * Shows search results in a RecyclerView as two row kinds: suggestions and article rows.
 * getItemViewType picks the kind from the item's type, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder binds it, looking up article rows by key in the injected
 * ArticleCache. Both kinds pass their text through highlightMatch, which bolds the parts of the
 * name outside the span shared with searchTerm. The injected fields are filled in the init block,
 * so they are set before any binding can happen.
 */
package app.locale

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.instance.InstanceHolder
import app.list.BaseListAdapter
import app.support.ImageLoader
import account.ArticleCache
import com.raltarel.android.R
import com.raltarel.android.model.listitems.INamedListItem
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ProductLikeListItem
import com.raltarel.android.model.listitems.SearchSuggestion
import com.raltarel.android.model.listitems.SingleArticleItem
import com.raltarel.android.ui.widget.price.PriceView
import extensions.longestCommonSubstring
import java.text.Normalizer
import java.util.Locale
import javax.inject.Inject

/**
 * Search results adapter
 */
class SearchResultsAdapter(private val imageManager: ImageLoader) : BaseListAdapter<Any, ViewHolder>() {

    @Inject
    lateinit var storeControl: ArticleCache

    @Inject
    lateinit var locale: Locale

    init {
        // Fills storeControl and locale; reading either before this runs would throw, since both
        // are lateinit.
        InstanceHolder.getInstance().injectHelper(this)
    }

    /**
     * This is a plain property with no change notification, so a new term only affects rows bound
     * after it is set.
     */
    var searchTerm: String? = null

    /**
     * Returns a ViewType ordinal, which both onCreateViewHolder and onBindViewHolder compare
     * against. Every item that is not a SearchSuggestion is treated as an article row and must be
     * a String key.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is SearchSuggestion) {
            ViewType.SEARCH_SUGGESTION.ordinal
        } else {
            ViewType.ITEM.ordinal
        }
    }

    /**
     * Highlight any match found in the given string
     */
    fun highlightMatch(text: String): CharSequence {
        // With no search term, every row shows the plain name without highlighting.
        if (searchTerm.isNullOrEmpty()) {
            return text
        }
        // NFD splits accented letters into a base letter plus a combining mark, and the regex then
        // strips every non-ASCII character, so "Crème" becomes "Creme" and accents do not block a
        // match.
        val normalizedValue = Normalizer.normalize(text, Normalizer.Form.NFD)
                .replace(Regex("[^\\p{ASCII}]"), "")
        val normalizedMatch = Normalizer.normalize(searchTerm!!.lowercase(locale), Normalizer.Form.NFD)
                .replace(Regex("[^\\p{ASCII}]"), "")

        // The candidate is lowercased like the term, so "wh" matches the "Wh" of "Whole milk".
        val match = normalizedMatch.longestCommonSubstring(normalizedValue.lowercase(locale))
        var matchStart = normalizedValue.lowercase(locale).indexOf(match)

        val result = SpannableStringBuilder(text)
        // The two bold spans cover everything before and after the match, leaving the matched part
        // regular. With matchStart 0 and a match of length 2 in "Whole milk", the first span is
        // empty and indices 2 to 10, "ole milk", are bold.
        result.setSpan(StyleSpan(Typeface.BOLD), 0, matchStart, SPAN_EXCLUSIVE_EXCLUSIVE)
        result.setSpan(StyleSpan(Typeface.BOLD), matchStart + match.length, text.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        return result
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = getItem(position)
        val viewType = getItemViewType(position)

        if (viewType == ViewType.ITEM.ordinal) {
            // The list item is a key into the article cache; when the cached article has no name,
            // an empty string is highlighted and shown.
            val product = storeControl.getCachedArticle(item as String)
            val name =  (product as? INamedListItem)?.itemName ?: ""
            (viewHolder as SearchResultsAdapter.ProductViewHolder).bindProduct(product, highlightMatch(name), imageManager)
        } else if (viewType == ViewType.SEARCH_SUGGESTION.ordinal) {
            val suggestion = item as SearchSuggestion
            val holder = viewHolder as SuggestionViewHolder
            holder.bindSuggestion(highlightMatch(suggestion.suggestion))
        } else {
            throw IllegalArgumentException("unknown ViewType: $viewType")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == ViewType.ITEM.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_search_result_item, parent, false)
            return ProductViewHolder(view)
        } else if (viewType == ViewType.SEARCH_SUGGESTION.ordinal) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_search_result_suggestion, parent, false)
            return SuggestionViewHolder(view)
        } else {
            throw IllegalArgumentException("unknown ViewType: $viewType")
        }
    }

    /**
     * Product view holder
     */
    private class ProductViewHolder(v: View) : ViewHolder(v) {

        private val productImage = v.findViewById<ImageView>(R.id.row_search_item_product_image)
        private val productName = v.findViewById<TextView>(R.id.row_search_item_product_name)
        private val productUnit = v.findViewById<TextView>(R.id.row_search_item_product_unit)
        private val productPrice = v.findViewById<PriceView>(R.id.row_search_item_product_price)
        private val thumbnailHeight = v.resources.getDimensionPixelSize(R.dimen.cart_image_height)
        private val thumbnailWidth = v.resources.getDimensionPixelSize(R.dimen.cart_image_height)

        /**
         * Bind product
         */
        fun bindProduct(item: ListItem?, highlighted: CharSequence, imageManager: ImageLoader) {

            // Set name
            productName.text = highlighted

            // Set price/unit
            if (item is SingleArticleItem) {
                // INVISIBLE rather than GONE keeps the price's space in the row, so a zero-price
                // row keeps the same layout as priced rows.
                if (item.displayPrice == 0) {
                    productPrice.visibility = View.INVISIBLE
                } else {
                    productPrice.visibility = View.VISIBLE
                    productPrice.setPrice(item.displayPrice)
                }
                productUnit.text = item.unitQuantity
            }

            // Display product image
            val imageId = (item as? ProductLikeListItem)?.imageId
            // Items that are not a ProductLikeListItem, and items whose imageId is null or empty,
            // get the placeholder image.
            if (imageId.isNullOrEmpty()) {
                productImage.setImageResource(R.drawable.placeholder_image)
            } else {
                imageManager.load(imageId, productImage, thumbnailHeight, thumbnailWidth)
            }
        }
    }

    /**
     * View type
     */
    private enum class ViewType {
        /**
         * Item
         */
        ITEM,

        /**
         * Search suggestion
         */
        SEARCH_SUGGESTION
    }
}
