/*
 * Shows one product detail screen for the article id and optional unavailable item carried by its
 * launching intent. The "QA_IMPROVED_PDP" feature flag decides whether ProductDetailsFragment, in
 * full-screen mode, or ProductDetailFragment is placed in fl_container. Callers build the intent
 * through createIntentBuilder and ProductDetailIntentBuilder, which write the same extra keys that
 * onCreate reads. Deep links reaching its navigator start the tabbed home with clear-top set.
 */
package com.raltarel.android.ui.feature.product

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.home.TabNavigationIntentBuilder
import app.navigation.BaseNavigator
import com.raltarel.android.R
import com.raltarel.android.model.wrapper.DeepLinkWrapper
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import extensions.replaceFragment
import com.raltarel.android.model.listitems.ReplaceableItem
import com.raltarel.android.ui.activity.BaseActivity

class ProductDetailActivity : BaseActivity() {

  override val screenDescriptor: ScreenDescriptor?
    get() = null

  override val layoutResId: Int
    get() = R.layout.activity_product_detail

  /**
   * The product screen's navigator. It has no graph of its own: what it is asked to open opens in
   * the tabbed home, as with no navigator.
   */
  override val router: BaseNavigator by lazy {
    object : BaseNavigator(graphId = R.navigation.nav_page_graph) {
      override val activity get() = this@ProductDetailActivity

      override fun handleDeepLink(wrapper: DeepLinkWrapper) =
          startActivity(TabNavigationIntentBuilder(activity).withDeepLink(wrapper).withClearTop().build())
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection runs before the feature flag is read and the fragment is chosen.
    InstanceHolder.getInstance().injectBaseActivity(this)

    // A null intent or a missing extra gives an empty article id rather than null.
    val articleId = intent?.getStringExtra(EXTRA_PRODUCT_ID).orEmpty()
    val unavailableItem = intent?.getParcelableExtra<ReplaceableItem>(EXTRA_UNAVAILABLE_ITEM)
    val fragment =
        if (featureProvider.isFeatureEnabled("QA_IMPROVED_PDP")) {
          ProductDetailsFragment().apply {
            arguments =
                ProductDetailsFragment.newArguments(
                    initData = ProductDetailsInitData(
                        articleId,
                        DisplayMode.FULL_SCREEN,
                        true,
                        false
                    ),
                    unavailableItemId = unavailableItem?.itemId
                )
          }
        } else {
          ProductDetailFragment().apply {
            arguments =
                ProductDetailFragment.createArguments(
                    articleId,
                    unavailableItem = unavailableItem
                )
          }
        }

    supportFragmentManager.replaceFragment(fragment, R.id.fl_container)
  }

  /**
   * The internal constructor leaves createIntentBuilder as the way for other modules to get a
   * builder.
   */
  class ProductDetailIntentBuilder internal constructor(
      private val context: Context,
      private val articleId: String,
      private val unavailableItem: ReplaceableItem?
  ) {
    /**
     * The unavailable item may be null; it is put as a Parcelable so that getParcelableExtra in
     * onCreate can read it back.
     */
    fun createIntent(): Intent {
      return Intent(context, ProductDetailActivity::class.java)
          .putExtra(EXTRA_PRODUCT_ID, articleId)
          .putExtra(EXTRA_UNAVAILABLE_ITEM, unavailableItem)
    }
  }

  companion object ProductDetailCompanion {
    /**
     * createIntent and onCreate share these keys, so renaming one side alone silently loses the
     * extra.
     */
    private const val EXTRA_PRODUCT_ID = "extra_product_id"
    private const val EXTRA_UNAVAILABLE_ITEM = "extra_unavailable_item"

    fun createIntentBuilder(
        context: Context,
        articleId: String,
        unavailableItem: ReplaceableItem?
    ) = ProductDetailIntentBuilder(context, articleId, unavailableItem)
  }
}
