/*
 * Shows a list of ProductBasket entries as rows with an image, a count, an optional description
 * and a send button. Tapping the image reports only the entry's product, and tapping send reports
 * the whole entry. Data comes in only through submitData, which swaps the list and redraws every
 * row.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_reaction.view.*

import kz.galraro.atirau.data.entities.remote.shop.Product
import kz.galraro.atirau.data.entities.remote.shop.ProductBasket
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible

class ReactionAdapter(
    val onSmileClickListener: (product: Product) -> Unit,
    val onSendClickListener: (productBasket: ProductBasket) -> Unit
) :
    RecyclerView.Adapter<ReactionAdapter.MyViewHolder>() {
    /**
     * Nullable on purpose: getItemCount turns a null list into zero rows, and onBindViewHolder
     * skips null entries.
     */
    private var dataList: List<ProductBasket>? = emptyList()
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            productBasket: ProductBasket
        ) {
            itemView.apply {
                imgIconReaction.setImageUrlWithBaseUrl(productBasket.product?.image)
                // A basketCount of 3 is shown as "x3".
                txtCountReactionItem.text = "x" + productBasket.basketCount
                txtDescReactionItem.text = productBasket.product?.description
                // The description view is made visible only when the description is neither null
                // nor empty.
                txtDescReactionItem.visible(productBasket.product?.description.isNullOrEmpty().not())
                // Listeners are set again on every bind, so a recycled holder always reports the
                // entry it currently shows.
                imgIconReaction?.setSafelyClickListener {
                    // If the entry has no product, the tap does nothing.
                    productBasket.product?.let { product -> onSmileClickListener.invoke(product) }
                }
                btnSendReactionItem.setSafelyClickListener {
                    onSendClickListener.invoke(productBasket)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_reaction,
                parent,
                false
            )
        )

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        dataList?.get(position)?.let { holder.bind(it) }
    }

    /**
     * Keeps the given reference instead of a copy, and may be null. notifyDataSetChanged rebinds
     * every row without diffing.
     */
    fun submitData(dataList: List<ProductBasket>?) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

}
