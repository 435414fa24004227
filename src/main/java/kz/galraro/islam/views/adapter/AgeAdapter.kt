/*
 * Shows a list of Age values as text rows in a RecyclerView. The host passes the whole list to
 * submitData, which replaces it and redraws every row. onBindViewHolder then hands each position's
 * Age to the holder, which writes its text and stores the Age as the row view's tag.
 */
package kz.galraro.islam.views.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kz.galraro.atirau.data.entities.remote.Age
import kz.galraro.islam.R

class AgeAdapter(
    val onItemClickListener: (Age) -> Unit
) : RecyclerView.Adapter<AgeAdapter.MyViewHolder>() {

    private var dataList: List<Age> = emptyList()

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(age: Age) {
            with(itemView) {
                // A null age shows as an empty string rather than the text "null".
                findViewById<TextView>(R.id.txtAgeItem).text = "${age.age ?: ""}"
                tag = age

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_age, parent, false)
        )

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitData(dataList: List<Age>) {
        this.dataList = dataList
        notifyDataSetChanged()

    }
}
