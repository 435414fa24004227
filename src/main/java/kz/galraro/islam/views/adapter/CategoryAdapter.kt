/*
 * Shows categories as rows with an icon and a title, and reports taps on them. The list may hold
 * null entries. submitData replaces it and redraws every row. bind loads the icon through
 * setImageUrlWithBaseUrl with the category's icon path, then sets the title and a click handler.
 * Null rows are drawn but ignore taps.
 */
package kz.galraro.islam.views.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kz.galraro.atirau.data.entities.remote.Category
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener

class CategoryAdapter(
    val onItemClickListener: (Category) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.MyViewHolder>() {

    /**
     * Entries may be null, and getItemCount counts them, so a null entry still takes up a row.
     */
    private var dataList: List<Category?> = emptyList()

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(category: Category?) {
            with(itemView) {
                // A row with no icon shows none, not the icon of the category bound before
                Glide.with(this).clear(findViewById<ImageView>(R.id.imgIconCategoryItem))
                findViewById<ImageView>(R.id.imgIconCategoryItem).setImageUrlWithBaseUrl(category?.icon)
                // For a null category the title is set to null, which a TextView shows as empty
                // text.
                findViewById<TextView>(R.id.txtTitleCategoryItem).text = category?.name

                setSafelyClickListener {
                    // Taps on a null row do nothing, so onItemClickListener only ever receives a
                    // non-null Category.
                    if (category != null) { onItemClickListener(category) }
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        )

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val category = dataList[position]
        // A null entry is bound too, so a recycled row keeps nothing of the category before it.
        holder.bind(category)

    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitData(dataList: List<Category?>) {
        this.dataList = dataList
        notifyDataSetChanged()

    }
}
