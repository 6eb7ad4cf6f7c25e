/*
 * Shows a row of household situation images that the presenter adds and removes one at a time. The
 * presenter comes lazily from PresenterProvider, and it is attached whenever this view becomes
 * visible and detached otherwise. collapse appends one view from the item creator, and expand
 * removes the child with the highest index whose tag equals the requested type. setData rebuilds
 * the row from scratch, adding one image per counted item.
 */
package com.raltarel.android.ui.widget.household

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.cartoon.ItemViewCreator
import app.household.SituationItemLayout
import app.household.SituationItemLayout.SituationItemListener
import app.household.SituationsView
import app.ui.binding.HouseholdCartoonsBinding
import com.raltarel.android.model.household.SituationItem

class HouseholdCartoonView : FrameLayout, SituationsView, SituationItemListener {

    private lateinit var itemViewCreator: ItemViewCreator
    private val binding: HouseholdCartoonsBinding
    val imagesWrapper: LinearLayout

    /**
     * lazy calls PresenterProvider's invoke once, on first access, so the presenter is only built
     * when a callback or visibility change first needs it.
     */
    private val presenter by lazy(PresenterProvider)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = HouseholdCartoonsBinding.inflate(LayoutInflater.from(context), this, true)
        imagesWrapper = binding.imagesWrapper
        // itemViewCreator is lateinit, so it must be set here before any collapse or setData call
        // reaches it.
        initItemViewCreator()
    }

    override fun onPlusRequested(type: SituationItem.Type) {
        presenter.collapseSituation(type)
    }

    override fun onMinusRequested(type: SituationItem.Type) {
        presenter.expandSituation(type)
    }

    override fun collapse(type: SituationItem.Type?) {
        imagesWrapper.addView(itemViewCreator.createView(type))
    }

    override fun expand(type: SituationItem.Type?) {
        // The loop starts at childCount, one past the last child; getChildAt returns null there,
        // and the ?. calls skip that index. Only the first match from the end is removed, so with
        // tags [A, B, A] and type A, index 2 goes.
        for (i in imagesWrapper.childCount downTo 0) {
            if (imagesWrapper.getChildAt(i)?.tag != null && imagesWrapper.getChildAt(i)?.tag == type) {
                imagesWrapper.removeViewAt(i)
                break
            }
        }
    }

    fun initItemViewCreator() {
        itemViewCreator = ItemViewCreator(context)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            presenter.attachView(this)
        } else {
            presenter.detach()
        }
    }

    override fun setData(list: List<SituationItem>?) {
        if (list != null) {
            imagesWrapper.removeAllViews()
            for (item in list) {
                val role = SituationItemLayout(context)
                role.item = item
                role.listener = this
                // An item with count 3 adds three identical views of its type; a count of 0 adds
                // nothing.
                if (item.count != 0) {
                    for (i in 0 until item.count) {
                        collapse(item.type)
                    }
                }
            }
        }
    }
}
