/*
 * Shows a list of Rang items in a RecyclerView, with one of two row layouts per item chosen by its
 * state. getItemViewType maps the "current" state to type 1, which onCreateViewHolder inflates as
 * the scaled row, and maps every other state to type 0, the regular row. onBindViewHolder then
 * dispatches by holder class. submitData replaces the whole list and redraws every row. Only
 * regular rows in the "locked" state report taps, through the constructor callback with the bound
 * position and item.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import kz.galraro.atirau.data.entities.remote.Rang
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setSafelyClickListener

class RangAdapter(
    val onLockedItemClicked: ((position: Int, item: Rang) -> Unit),
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataList: MutableList<Rang> = ArrayList()

    /**
     * Only the exact string "current" gives 1, and any other state gives 0. These two numbers must
     * stay in step with the viewType == 0 check in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = dataList[position]
        return if (item.currentState == "current") 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_rang,
                parent, false
            )
        )
        else MyScaledViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_rang_scaled,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MyViewHolder) {
            holder.bind(dataList[position], position)
        } else if (holder is MyScaledViewHolder) {
            holder.bind(dataList[position])
        }
    }

    fun submitData(dataList: List<Rang>) {
        // toMutableList builds a new list, so later changes to the caller's list do not reach the
        // adapter.
        this.dataList = dataList.toMutableList()
        notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: Rang, position: Int) {
            itemView.findViewById<CircleImageView>(R.id.imgRangItem).setImageResource(item.image)
            itemView.findViewById<ImageView>(R.id.imgCrownRangItem).setImageResource(item.crown)
            // A locked rang shows ic_22 and any other state shows ic_21.
            itemView.findViewById<CircleImageView>(R.id.imgIconRangItem).setImageResource(
                if (item.currentState == "locked") R.drawable.ic_22
                else R.drawable.ic_21
            )
            // The listener is reassigned on every bind, so a recycled view always holds the
            // current item and position. Unlocked rows get a listener that does nothing.
            itemView.setSafelyClickListener {
                if (item.currentState == "locked")
                    onLockedItemClicked.invoke(position, item)
            }
        }
    }

    inner class MyScaledViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: Rang) {
            itemView.findViewById<CircleImageView>(R.id.imgRangItemScaled)
                .setImageResource(item.image)
            itemView.findViewById<ImageView>(R.id.imgCrownRangItemScaled)
                .setImageResource(item.crown)
        }
    }
}
