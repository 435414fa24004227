/*
 * Renders a ranking of User entries with two row layouts and page-by-page loading. An item with
 * isScale true gets view type 1 and the scaled layout, and all others get the regular layout. Each
 * bind of the last row fires onBottomReachedListener, so the caller can append the next page with
 * addData, which also sets isShowRatingIcons. submitData instead replaces the whole list. In both
 * holders, tapping a row sends the whole user to onItemClickListener, and tapping the avatar sends
 * the user's id to onUserClickListener.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.formPriceFormat
import kz.galraro.islam.utils.extensions.invisibility
import kz.galraro.islam.utils.extensions.setImageUrlWithBaseUrl
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.getRang
import kz.galraro.islam.utils.helpers.getRangAvatar
import kz.galraro.islam.utils.helpers.getRangNumber

class RatingAdapter(
    val onUserClickListener: (id: Int) -> Unit,
    val onBottomReachedListener: () -> Unit,
    val onItemClickListener: (item: User) -> Unit,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataList: MutableList<User> = ArrayList()
    /**
     * When true, regular rows at adapter positions 0 to 2 show place icons instead of the number.
     * It is set through addData and applies to every row the next time that row is bound.
     */
    var isShowRatingIcons: Boolean = false

    override fun getItemViewType(position: Int): Int {
        // dataList is never null, so the safe call never short-circuits, and an out-of-range
        // position still throws.
        val item = dataList?.get(position)
        return if (item?.isScale == true) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_rating,
                parent, false
            )
        )
        else MyScaledViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_rating_scaled,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This runs on every bind of the last position, including rebinds after
        // notifyDataSetChanged, so the listener can be called more than once for the same end of
        // the list. For example, with 20 items each bind of position 19 calls it.
        if (position == dataList.size - 1) {
            onBottomReachedListener()
        }
        if (holder is MyViewHolder) {
            holder.bind(dataList[position], position)
        } else if (holder is MyScaledViewHolder) {
            holder.bind(dataList[position], position)
        }
    }

    fun submitData(dataList: List<User>) {
        this.dataList = dataList.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Appends to the current list rather than replacing it, then redraws all rows.
     */
    fun addData(dataList: List<User>, isShowRatingIcons: Boolean) {
        this.dataList.addAll(dataList)
        this.isShowRatingIcons = isShowRatingIcons
        notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: User?, position: Int) {
            // A null item leaves the view untouched. A null name skips every step except the icon
            // visibility and the click listeners.
            if (item != null) {
                if (item?.name != null) {
                    // A missing position counts as 0, which never passes the > 8 test.
                    val userPos = item.position ?: 0
                    // A current user whose own position is above 8 sees that position. Otherwise
                    // the text comes from the adapter index: indexes 0 to 8 show index + 1, and
                    // from 9 on the raw index is shown, e.g. 3 → "4", 12 → "12".
                    if (item.isCurrentUser && userPos > 8)
                        itemView.findViewById<TextView>(R.id.txtPositionRatingItem).text =
                            "$userPos"
                    else
                        itemView.findViewById<TextView>(R.id.txtPositionRatingItem).text =
                            "${if (position > 8) position else position + 1}"

                    itemView.findViewById<CircleImageView>(R.id.imgAvatarRatingItem)
                        .setImageUrlWithBaseUrl(item.avatar)
                    itemView.findViewById<ImageView>(R.id.txtRangRatingItem)
                        .setImageResource(getRang(item.point).getRangNumber())
                    // Null points are shown as 0.
                    itemView.findViewById<TextView>(R.id.txtScoreRatingItem).text =
                        (item.point ?: 0).formPriceFormat()
                    itemView.findViewById<TextView>(R.id.txtNickNameRatingItem).text = item?.name
                    // The colour is set in both cases, so a recycled row does not keep the
                    // current-user highlight.
                    itemView.setBackgroundColor(
                        ContextCompat.getColor(
                            itemView.context,
                            if (item.isCurrentUser) R.color.colorWhiteTransparent1 else R.color.colorBackground2
                        )
                    )
                    if (isShowRatingIcons) {
                        // Positions 0, 1 and 2 each set their own place drawable in
                        // imgUpDownRatingItem. Every other position sets the number text and the
                        // icon the opposite way, which resets rows recycled from the top three.
                        when (position) {
                            0 -> {
                                itemView.findViewById<TextView>(R.id.txtPositionRatingItem)
                                    .invisibility(false)
                                itemView.findViewById<ImageView>(R.id.imgUpDownRatingItem)
                                    .visible(true)
                                itemView.findViewById<ImageView>(R.id.imgUpDownRatingItem)
                                    .setImageResource(R.drawable.ic_place_first)
                            }
                            1 -> {
                                itemView.findViewById<TextView>(R.id.txtPositionRatingItem)
                                    .invisibility(false)
                                itemView.findViewById<ImageView>(R.id.imgUpDownRatingItem)
                                    .visible(true)
                                itemView.findViewById<ImageView>(R.id.imgUpDownRatingItem)
                                    .setImageResource(R.drawable.ic_place_second)
                            }
                            2 -> {
                                itemView.findViewById<TextView>(R.id.txtPositionRatingItem)
                                    .invisibility(false)
                                itemView.findViewById<ImageView>(R.id.imgUpDownRatingItem)
                                    .visible(true)
                                itemView.findViewById<ImageView>(R.id.imgUpDownRatingItem)
                                    .setImageResource(R.drawable.ic_place_third)
                            }
                            else -> {
                                itemView.findViewById<TextView>(R.id.txtPositionRatingItem)
                                    .invisibility(true)
                                itemView.findViewById<ImageView>(R.id.imgUpDownRatingItem)
                                    .visible(false)
                            }
                        }
                    }
                }
                // This depends only on whether a name is present, so it also runs for rows whose
                // other fields were skipped.
                itemView.findViewById<ImageView>(R.id.imgIconRating)
                    .visible(item?.name != null)
                // Listeners are reassigned on each bind so they capture this bind's item.
                itemView.setSafelyClickListener {
                    onItemClickListener.invoke(item)
                }
                itemView.findViewById<CircleImageView>(R.id.imgAvatarRatingItem).setSafelyClickListener {
                    // A null id makes the avatar tap do nothing.
                    item?.id?.let { it ->
                        onUserClickListener.invoke(it)
                    }
                }
            }
        }

    }

    inner class MyScaledViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: User?, position: Int) {

            if (item != null) {
                if (item?.name != null) {
                    // Scaled rows always show index + 1, without the current-user and
                    // index-above-8 rules of the regular row.
                    itemView.findViewById<TextView>(R.id.txtPositionRatingItemScaled).text =
                        "${position + 1}"
                    // Unlike the regular row, which loads avatar from a URL, this picks a local
                    // drawable from the user's points and gender.
                    itemView.findViewById<CircleImageView>(R.id.imgAvatarRatingItemScaled)
                        .setImageResource(getRang(item.point).getRangAvatar(item.gender))
                    itemView.findViewById<TextView>(R.id.txtScoreRatingItemScaled).text =
                        (item.point ?: 0).formPriceFormat()
                    itemView.findViewById<TextView>(R.id.txtNickNameRatingItemScaled).text =
                        item?.name
                    itemView.findViewById<ImageView>(R.id.txtRangRatingItemScaled)
                        .setImageResource(getRang(item.point).getRangNumber())
                }
                // The arrow view's state depends only on whether boost is present, and it is set
                // even when the name is null.
                itemView.findViewById<ImageView>(R.id.imgUpDownRatingItemScaled).invisibility(item.boost != null)
                itemView.findViewById<ImageView>(R.id.imgIconRatingScaled)
                    .visible(item?.name != null)

                itemView.setSafelyClickListener {
                    onItemClickListener.invoke(item)
                }
                itemView.findViewById<CircleImageView>(R.id.imgAvatarRatingItemScaled)
                    .setSafelyClickListener {
                        item.id?.let { it ->
                            onUserClickListener.invoke(it)
                        }
                    }
            }
        }
    }
}
