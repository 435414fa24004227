/*
 * Shows a list of reaction products as images and passes the tapped product to the constructor
 * callback. RoundAdapter creates one of these per reaction strip and fills it once through
 * submitData, so each row's strips hold their own list.
 */
package kz.galraro.islam.views.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_smile.view.*
import kz.galraro.atirau.data.entities.remote.shop.Product
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener

class SmileAdapter(
    val onItemClickListener: (Product) -> Unit
) : RecyclerView.Adapter<SmileAdapter.MyViewHolder>() {

    private var dataList: List<Product> = listOf()

    @SuppressLint("NotifyDataSetChanged")
    fun submitData(dataList: List<Product>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Product) {
            with(itemView) {
                // Loads the image from item.image through setImageUrlWithBaseUrl, and the click
                // handler captures this row's product.
                imgSmileItem.setImageUrlWithBaseUrl(item.image)

                setSafelyClickListener {
                    onItemClickListener(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_smile, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }
}
