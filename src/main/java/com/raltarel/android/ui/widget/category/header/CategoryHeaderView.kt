/*
 * Shows a clickable category title row made of a single TextView, and leaves what it shows and
 * what a click does to a CategoryHeaderPresenter. Callers bind a category or a springboard to the
 * presenter, which calls back setName to fill in the text. The presenter is attached once during
 * init, attached again each time the window becomes visible, when the view also calls onShown, and
 * detached when the window is hidden.
 */
package com.raltarel.android.ui.widget.category.header

import analytics.AnalyticsPage
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import categoryheader.CategoryHeaderMvpView
import categoryheader.CategoryHeaderPresenter
import com.raltarel.android.R
import com.raltarel.android.model.decorators.CategoryEnrichment
import com.raltarel.android.model.listitems.CategoryItem
import features.FeatureProvider
import injection.AppComponent
import io.github.inflationx.calligraphy3.TypefaceUtils
import javax.inject.Inject

class CategoryHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CategoryHeaderMvpView, View.OnClickListener {

    @Inject
    lateinit var featureProvider: FeatureProvider

    /**
     * Assigned in addNameView, which init runs before the presenter is attached, so it is set
     * before the presenter can call setName.
     */
    private lateinit var nameView: TextView

    /**
     * Public and lazily built; the first access is the attach call at the end of init.
     */
    val presenter: CategoryHeaderPresenter by lazy {
        CategoryHeaderPresenter(AppComponent.get().dataManager(), AppComponent.get().categoryManager())
    }

    init {
        AppComponent.get().inject(this)
        addNameView()
        // The whole layout is the click target, not only the text.
        setOnClickListener(this)
        presenter.attach(this)
    }

    /**
     * Builds the title in code: full width, minimum height and padding taken from dimens, a grey
     * background and the medium font. The text color and all-caps setting are applied after
     * setTextAppearance, so they override whatever the style sets.
     */
    private fun addNameView() {
        nameView = TextView(context)
        nameView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        nameView.minHeight = resources.getDimensionPixelSize(R.dimen.category_header_min_height)
        TextViewCompat.setTextAppearance(nameView, R.style.Text_NavigationTitle3)
        nameView.setTextColor(ResourcesCompat.getColor(resources, R.color.grey_5, context.theme))
        val paddingTop = resources.getDimensionPixelSize(R.dimen.spacing_18)
        val paddingBottom = resources.getDimensionPixelSize(R.dimen.spacing_8)
        val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.category_header_horizontal_padding)
        nameView.setAllCaps(false)
        nameView.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom)
        val backgroundColor = ResourcesCompat.getColor(resources, R.color.grey_1, context?.theme)
        nameView.setBackgroundColor(backgroundColor)
        nameView.typeface = TypefaceUtils.load(resources.assets, resources.getString(R.string.font_inter_medium))
        // Inserted at index 0 so that the title comes before any other children of this layout.
        addView(nameView, 0)
    }

    fun bindSpringboard(springboard: CategoryEnrichment.Springboard) {
        presenter.setSpringboard(springboard)
    }

    fun bindCategory(c: CategoryItem) {
        presenter.setCategory(c)
    }

    fun onHeaderClick() {
        presenter.onHeaderClicked()
    }

    override fun onClick(v: View) {
        onHeaderClick()
    }

    /**
     * Each time the window shows, the presenter is attached again and told the header was shown;
     * hiding the window detaches it.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            presenter.attach(this)
            presenter.onShown()
        } else {
            presenter.detach()
        }
    }

    override fun setName(name: String) {
        nameView.text = name
    }

    fun setScreenDescriptor(screenDescriptor: AnalyticsPage?) {
        presenter.setScreenDescriptor(screenDescriptor)
    }
}
