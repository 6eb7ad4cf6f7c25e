/*
 * Wraps an ArrayAdapter for a Spinner so that position 0 is a hint row and every wrapped item sits
 * one position later. The closed spinner shows a styled TextView holding the hint text at position
 * 0, while the drop-down shows an empty placeholder there that isEnabled rejects. Item, id and
 * view lookups subtract one before reaching the wrapped adapter, and observer registration is
 * forwarded to it so its data changes reach the spinner.
 */
package app.list

import android.content.Context
import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.raltarel.android.R

class HintSpinnerAdapter<T>(
  private val adapter: ArrayAdapter<T>,
  private val hintResId: Int,
  private val context: Context
) : SpinnerAdapter, ListAdapter {

  private fun createHintView(): View {
    return TextView(context).apply {
      setText(hintResId)
      TextViewCompat.setTextAppearance(this, R.style.Text_Text2_Gray3)
    }
  }

  override fun areAllItemsEnabled(): Boolean {
    return false
  }

  /**
   * An item missing from the wrapped adapter gives getPosition -1, so the result is 0, the hint
   * position.
   */
  fun getSpinnerPosition(o: T): Int {
    // +1 because of the hint view
    return adapter.getPosition(o) + 1
  }

  override fun getCount(): Int {
    // An empty wrapped adapter yields 0 rows so the hint never shows alone; three items yield 4.
    return if (adapter.count == 0) 0 else adapter.count + 1
  }

  override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
    return if (position == 0) {
      // Return an empty placeholder view
      View(context)
    } else {
      // Passing null keeps a recycled hint or placeholder view, which shares the single view type,
      // from reaching the wrapped adapter.
      adapter.getDropDownView(position - 1, null, parent)
    }
  }

  override fun getItem(position: Int): Any? {
    return if (position == 0) null else adapter.getItem(position - 1)
  }

  override fun getItemId(position: Int): Long {
    return if (position < 1) 0 else adapter.getItemId(position - 1)
  }

  override fun getItemViewType(position: Int): Int {
    return 0
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
    return if (position == 0) {
      createHintView()
    } else {
      adapter.getView(position - 1, null, parent)
    }
  }

  override fun getViewTypeCount(): Int {
    return 1
  }

  override fun hasStableIds(): Boolean {
    return adapter.hasStableIds()
  }

  override fun isEmpty(): Boolean {
    return adapter.isEmpty
  }

  override fun isEnabled(position: Int): Boolean {
    return position != 0
  }

  override fun registerDataSetObserver(observer: DataSetObserver) {
    adapter.registerDataSetObserver(observer)
  }

  override fun unregisterDataSetObserver(observer: DataSetObserver) {
    adapter.unregisterDataSetObserver(observer)
  }
}
