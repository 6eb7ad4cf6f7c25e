/*
 * RecyclerView holder for a year header row. init finds the row_header TextView once, and setYear
 * writes the given text into it.
 */
package timeline

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R

class YearHeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    private val yearView: TextView

    fun setYear(year: String) {
        yearView.text = year
    }

    init {
        yearView = v.findViewById<View>(R.id.row_header) as TextView
    }
}
