/*
 * Builds an Android view tree from a list of parsed markdown components by acting as their
 * visitor. renderComponents calls accept on each component, which dispatches back to the matching
 * visit method. Each visit builds one styled view (a title, paragraph, image, button or nested
 * button row) and appends it to the one container this renderer owns. Button clicks hand the
 * button component's action to the callback supplied at construction. A button row is rendered by
 * a separate renderer, so its buttons sit in their own horizontal layout, with a divider placed
 * above it.
 */
package app.scheduling

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.raltarel.android.R
import com.raltarel.android.model.ActionComponent
import com.raltarel.android.model.ButtonComponent
import com.raltarel.android.model.ButtonRowComponent
import com.raltarel.android.model.Component
import com.raltarel.android.model.IPicnicMarkdownLanguageVisitor
import com.raltarel.android.model.ImageComponent
import com.raltarel.android.model.ParagraphComponent
import com.raltarel.android.model.TitleComponent

import extensions.inflateView

import io.github.inflationx.calligraphy3.TypefaceUtils

import androidx.core.content.res.ResourcesCompat

class MarkdownViewRenderer(
    private val context: Context,
    private val onButtonClickListener: (ActionComponent) -> Unit
) : IPicnicMarkdownLanguageVisitor {

    /**
     * Created once per renderer and filled by every visit, so a second renderComponents call
     * appends to the earlier views and returns this same instance.
     */
    private val container = LinearLayout(context)
    /**
     * Lazy, so the dimension resources are read only when the first view needs a margin.
     */
    private val horizontalSpacing by lazy {
        context.resources.getDimensionPixelSize(R.dimen.spacing_12)
    }
    private val largeSpacing by lazy { context.resources.getDimensionPixelSize(R.dimen.spacing_24) }
    private val verticalSpacing by lazy {
        context.resources.getDimensionPixelSize(R.dimen.spacing_12)
    }
    private val smallSpacing by lazy { context.resources.getDimensionPixelSize(R.dimen.spacing_8) }
    private val colorResolver = ColorResolver()
    /**
     * The margin getters just alias the spacing values; horizontal and vertical both come from
     * spacing_12.
     */
    private val horizontalMargin: Int
        get() = horizontalSpacing
    private val smallMargin: Int
        get() = smallSpacing
    private val largeMargin: Int
        get() = largeSpacing
    private val verticalMargin: Int
        get() = verticalSpacing

    private fun onButtonClicked(button: ButtonComponent, view: View) {
        onButtonClickListener.invoke(button.action)
    }

    init {
        // Lets the container fill its parent's width while its height wraps the stacked children.
        container.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    }

    /**
     * Orientation is set after the children are added; the default stacks them vertically, and the
     * button-row visit passes HORIZONTAL for its nested renderer.
     */
    fun renderComponents(components: List<Component>, orientation: Int = LinearLayout.VERTICAL): LinearLayout {
        components.forEach { component ->
            component.accept(this)
        }
        container.orientation = orientation
        return container
    }

    override fun visit(component: TitleComponent) {
        val resources = context.resources
        val titleTextView = TextView(context)
        titleTextView.typeface =
            TypefaceUtils.load(
                resources.assets,
                resources.getString(R.string.font_inter_light)
            )
        // DIP units scale with screen density.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25f)
        titleTextView.text = component.value
        titleTextView.setTextColor(
            ResourcesCompat.getColor(
                resources,
                colorResolver.getColorResId(component.color),
                titleTextView.context.theme
            )
        )
        // Titles get spacing_12 below them.
        titleTextView.layoutParams =
            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(horizontalMargin, 0, horizontalMargin, verticalMargin)
            }
        container.addView(titleTextView)
    }

    override fun visit(component: ParagraphComponent) {
        val resources = context.resources
        val paragraphTextView = TextView(context)
        paragraphTextView.typeface =
            TypefaceUtils.load(
                resources.assets,
                resources.getString(R.string.font_inter_regular)
            )
        paragraphTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        paragraphTextView.text = component.value
        paragraphTextView.setTextColor(
            ResourcesCompat.getColor(
                resources,
                colorResolver.getColorResId(component.color),
                paragraphTextView.context.theme
            )
        )
        paragraphTextView.layoutParams =
            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                // Paragraphs get spacing_24 below them, a larger gap than titles, and the same
                // side inset.
                setMargins(horizontalMargin, 0, horizontalMargin, largeMargin)
            }
        container.addView(paragraphTextView)
    }

    override fun visit(component: ImageComponent) {
        val imageView = ImageView(context)
        // Images span the full width with no side margins, unlike the text views.
        imageView.layoutParams =
            LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                setMargins(0, 0, 0, smallMargin)
            }
        // Keeps the bitmap's aspect ratio while the height wraps its content.
        imageView.adjustViewBounds = true
        // With null content, an empty ImageView is still added. Base64.decode throws on malformed
        // input, and decodeByteArray returns null for bytes that are not an image, which leaves
        // the view blank.
        component.imageContent?.let { base64ImageContent ->
            val imageContent = Base64.decode(base64ImageContent, Base64.DEFAULT)
            val image = BitmapFactory.decodeByteArray(imageContent, 0, imageContent.size)
            imageView.setImageBitmap(image)
        }
        container.addView(imageView)
    }

    override fun visit(component: ButtonComponent) {
        // The borderless style is applied both as a theme wrapper and as the default style
        // resource.
        val button =
            Button(
                ContextThemeWrapper(context, R.style.BorderlessButton),
                null,
                R.style.BorderlessButton
            )
        button.text = component.value
        // Wraps its content so that several buttons can sit side by side inside a row.
        button.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        button.setTextColor(
            ResourcesCompat.getColor(
                button.resources,
                colorResolver.getColorResId(component.color),
                button.context.theme
            )
        )
        button.typeface =
            TypefaceUtils.load(
                button.resources.assets,
                button.resources.getString(R.string.font_inter_medium)
            )
        // Captures this component, so each button reports its own action.
        button.setOnClickListener { view -> onButtonClicked(component, view) }
        container.addView(button)
    }

    override fun visit(component: ButtonRowComponent) {
        // A fresh renderer with the same callback keeps the row's buttons out of this container
        // and lays them out horizontally.
        val buttonRowContainer =
            MarkdownViewRenderer(context, onButtonClickListener).renderComponents(
                component.buttons,
                LinearLayout.HORIZONTAL
            )
        // END aligns the buttons to the trailing edge, which follows the layout direction.
        buttonRowContainer.gravity = Gravity.END
        val divider =
            buttonRowContainer.inflateView(R.layout.include_separator_gray)
        // The divider is inset by spacing_8 on the left and right only.
        val dividerMargin = context.resources.getDimensionPixelSize(R.dimen.spacing_8)
        val dividerParams = divider.layoutParams as LinearLayout.LayoutParams
        dividerParams.setMargins(dividerMargin, 0, dividerMargin, 0)
        // The divider is added first, so it sits directly above the button row.
        container.addView(divider)
        container.addView(buttonRowContainer)
    }
}
