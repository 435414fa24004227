/*
 * Shows shop products as rows with a price label, an image loaded through setImageUrlWithBaseUrl
 * and an optional description. Tapping a row passes its product to onItemClickListener. submitData
 * replaces the list reference and redraws all rows, and the empty list it starts with renders
 * nothing.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_product.view.*
import kz.galraro.atirau.data.entities.remote.shop.Product
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible

class ProductAdapter(
  val onSmileClickListener: (Product) -> Unit,
  val onItemClickListener: (Product) -> Unit
) : RecyclerView.Adapter<ProductAdapter.MyViewHolder>() {

  /**
   * Holds the caller's list by reference, so changing it without calling submitData leaves
   * getItemCount out of step with the drawn rows.
   */
  private var dataList: List<Product> = emptyList()

  inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(product: Product) {
      itemView.apply {
        // Price followed by the lowercased aqyl string, e.g. price 50 gives "50 " plus that word.
        txtTitleProductItem.text = "${product.price} ${context.getString(R.string.aqyl).toLowerCase()}"
        imgIconProductItem.setImageUrlWithBaseUrl(product.image)
        // Hidden when the description is null or empty. The text is still set, so a recycled row
        // never keeps an older description.
        txtDescProductItem.visible(!product.description.isNullOrEmpty())
        txtDescProductItem.text = product.description
        // The listener sits on the whole row and is set again on each bind because holders are
        // reused.
        setSafelyClickListener { onItemClickListener.invoke(product) }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
    return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_product, parent, false))
  }

  override fun getItemCount(): Int {
    return dataList.size
  }

  override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    holder.bind(dataList[position])
  }

  fun submitData(dataList: List<Product>) {
    this.dataList = dataList
    notifyDataSetChanged()
  }
}
