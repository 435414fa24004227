/*
 * Shows product categories, each row with a remote icon, a title and a count line. Tapping a row
 * passes its category to onItemClickListener. submitData swaps the list reference and redraws
 * every row, and the initial empty list renders none.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_product_category.view.*
import kz.galraro.atirau.data.entities.remote.shop.ProductCategory
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener

class ProductCategoryAdapter(val onItemClickListener: (ProductCategory) -> Unit) : RecyclerView.Adapter<ProductCategoryAdapter.MyViewHolder>() {

  /**
   * Kept by reference, not copied, so the caller should pass a new list to submitData rather than
   * edit the old one.
   */
  private var dataList = listOf<ProductCategory>()

  inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(productCategory: ProductCategory) {
      itemView.apply {
        imgIconProductCategoryItem.setImageUrlWithBaseUrl(productCategory.icon)
        txtTitleProductCategoryItem.text = productCategory.name
        // Count followed by the category name, e.g. count 3 and name X gives "3 X".
        txtCountProductCategoryItem.text = "${productCategory.count} ${productCategory.name}"
        // Set on the whole row on every bind, so a recycled holder reports its current category.
        setSafelyClickListener { onItemClickListener.invoke(productCategory) }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
    return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_product_category, parent, false))
  }

  override fun getItemCount(): Int {
    return dataList.size
  }

  override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    holder.bind(dataList[position])
  }

  fun submitData(dataList: List<ProductCategory>) {
    // Full redraw with no diffing, so every visible row is rebound even if only one item changed.
    this.dataList = dataList
    notifyDataSetChanged()
  }
}
