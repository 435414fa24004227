/*
 * Shows one row per Category with its name, icon, correct and failed counts, time and a success
 * percentage drawn both as text and as a ring. submitData swaps in a whole new list and redraws
 * every row, and each bind reads the row at its adapter position. Tapping a row hands that row's
 * Category to the callback given to the constructor.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.timqi.sectorprogressview.ColorfulRingProgressView

import kz.galraro.atirau.data.entities.remote.Category
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener

class StatisticAdapter(val onItemClickListener : (Category) -> Unit) : RecyclerView.Adapter<StatisticAdapter.MyViewHolder>() {

    private var dataList: List<Category> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_statistic, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    fun submitData(dataList: List<Category>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(category: Category) {
            itemView.findViewById<TextView>(R.id.txtCategoryNameStatisticItem).text = category.name
            itemView.findViewById<ImageView>(R.id.imgIconStatisticItem).setImageUrlWithBaseUrl(category.icon)
            // Null correct, fail or time values are shown as 0 so the formatted text never prints
            // null.
            itemView.findViewById<TextView>(R.id.txtCorrectAnswerCountsStatisticItem).text = itemView.context.getString(
                R.string.profile_statistic,
                category.correct ?: 0,
                category.fail ?: 0,
                (category.time ?: 0).toString()
            )
            var percent = 0
            try {
                // Integer percentage of correct answers, truncated: correct 3 and fail 1 give 300
                // / 4 = 75, correct 2 and fail 1 give 66. When both are 0 or null, the division by
                // zero is caught and percent stays 0.
                percent = ((category.correct ?: 0) * 100) / ((category.correct ?: 0) + (category.fail ?: 0))
            } catch (ae: ArithmeticException) {
                ae.printStackTrace()
            } catch (e: Exception) { }
            itemView.findViewById<TextView>(R.id.txtPercentStatisticItem).text = "$percent %"
            itemView.findViewById<ColorfulRingProgressView>(R.id.progressStatisticItem).setPercent(percent)
            // The listener is set again on every bind, so a recycled row reports the Category it
            // now shows, not an earlier one.
            itemView.setSafelyClickListener {
                onItemClickListener(category)
            }
        }
    }
}
