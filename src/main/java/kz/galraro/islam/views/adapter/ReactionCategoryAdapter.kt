/*
 * Shows BasketCategory groups, each as a title above a nested ReactionAdapter list of that
 * category's products. Both constructor callbacks are passed to every nested adapter, so a tap in
 * any nested row reaches the lambdas given here. submitData replaces the category list and rebinds
 * all rows.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_reaction_category.view.*

import kz.galraro.atirau.data.entities.remote.shop.BasketCategory
import kz.galraro.atirau.data.entities.remote.shop.Product
import kz.galraro.atirau.data.entities.remote.shop.ProductBasket
import kz.galraro.islam.R

class ReactionCategoryAdapter(
    val onSmileClickListener: (product: Product) -> Unit,
    val onSendClickListener: (productBasket: ProductBasket) -> Unit
) :
    RecyclerView.Adapter<ReactionCategoryAdapter.MyViewHolder>() {
    /**
     * Starts empty, so the list shows zero rows until submitData is called.
     */
    private var dataList: List<BasketCategory> = emptyList()
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            basketCategory: BasketCategory
        ) {
            itemView.apply {
                txtTitleReactionCategory.text = basketCategory.cat?.name
                // A new nested adapter is made on every bind, so a recycled row never keeps the
                // previous category's products.
                val adapter = ReactionAdapter(
                    onSmileClickListener = {onSmileClickListener.invoke(it)},
                    onSendClickListener = {onSendClickListener.invoke(it)}
                )
                recyclerReactionCategory.adapter = adapter
                // A null product list is accepted, and the nested adapter then shows zero rows.
                adapter.submitData(basketCategory.products)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_reaction_category,
                parent,
                false
            )
        )

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        dataList[position]?.let { holder.bind(it) }
    }

    /**
     * The list reference is stored as given, and every category row is rebuilt, including its
     * nested adapter.
     */
    fun submitData(dataList: List<BasketCategory>) {
        this.dataList = dataList
        notifyDataSetChanged()
    }

}
