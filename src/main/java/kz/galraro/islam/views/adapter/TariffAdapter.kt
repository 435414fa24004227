/*
 * Lists tariffs with their name and formatted price, each with a buy button that passes its Tariff
 * to the callback given to the constructor. submitData replaces the whole list and redraws all
 * rows.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import kz.galraro.atirau.data.entities.remote.Tariff
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setSafelyClickListener

class TariffAdapter(val onItemBuyClickListener: (Tariff) -> Unit) : RecyclerView.Adapter<TariffAdapter.MyViewHolder>() {

    private var dataList: List<Tariff> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tariff, parent, false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    fun submitData(dataList: List<Tariff>) {
        this.dataList = dataList
        this.notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(tariff: Tariff) {
            itemView.findViewById<TextView>(R.id.txtPointTariffItem).text = tariff.name
            // The price is inserted into the R.string.tg format string.
            itemView.findViewById<TextView>(R.id.txtCostTariffItem).text = itemView.context.getString(R.string.tg, tariff.price)
            // Set on every bind so a recycled row's button buys the tariff currently shown in it.
            itemView.findViewById<MaterialButton>(R.id.btnBuyTariffItem).setSafelyClickListener {
                onItemBuyClickListener(tariff)
            }
        }
    }
}
