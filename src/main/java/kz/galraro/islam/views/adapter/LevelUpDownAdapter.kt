/*
 * Lists rank levels, showing each one's star icon, title and the points needed to reach it, all
 * derived from the Rang entries. Data arrives only through submitData, which replaces the whole
 * list and redraws it.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.item_level_up_down.view.*
import kz.galraro.atirau.data.entities.remote.Rang
import kz.galraro.islam.R
import kz.galraro.islam.utils.helpers.getRangStar

class LevelUpDownAdapter(val onPlayItemClicked: () -> Unit) : RecyclerView.Adapter<LevelUpDownAdapter.MyViewHolder>() {

  private var dataList: MutableList<Rang> = mutableListOf()

  inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(rang: Rang) {
      itemView.apply {
        // The star drawable is picked by getRangStar from the level's starting points.
        imgStarRangLevelUpItem.setImageResource(rang.rangPointFrom.getRangStar())
        txtRangTitleLevelUpDownItem.text = rang.title
        // Groups thousands with DecimalFormat, then replaces the comma with a space: 12500 becomes
        // "12,500" and then "12 500".
        txtRangDescLevelUpDownItem.text = "- ${DecimalFormat("#,###").format(rang.rangPointFrom).replace(",", " ")} ұпай жинау қажет"
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
    return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_level_up_down, parent, false))
  }

  override fun getItemCount(): Int {
    return dataList.size
  }

  override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    holder.bind(dataList[position])
  }

  fun submitData(dataList: List<Rang>) {
    // Copies the list, so later edits by the caller don't change what is shown.
    this.dataList = dataList.toMutableList()
    notifyDataSetChanged()
  }

}
