/*
 * Shows user avatars as round images in a RecyclerView and reports the one that is tapped.
 * submitData replaces the list and redraws all rows. Each bind loads the avatar's drawable
 * resource into the CircleImageView and sets a click handler that passes that UserAvatar to
 * onItemClickListener.
 */
package kz.galraro.islam.views.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import kz.galraro.atirau.data.entities.remote.UserAvatar
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setSafelyClickListener

class AvatarAdapter(val onItemClickListener: (UserAvatar) -> Unit) :
    RecyclerView.Adapter<AvatarAdapter.MyViewHolder>() {

    private var dataList: List<UserAvatar> = emptyList()

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(userAvatar: UserAvatar) {
            with(itemView) {
                // avatar holds a drawable resource id, not a URL, since it goes straight to
                // setImageResource.
                findViewById<CircleImageView>(R.id.imgAvaUserAvatar).setImageResource(userAvatar.avatar)
                setSafelyClickListener {
                    // The handler is set again on each bind, so a recycled row reports the avatar
                    // it now shows.
                    onItemClickListener(userAvatar)
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_user_avatar, parent, false)
        )

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitData(dataList: List<UserAvatar>) {
        this.dataList = dataList
        notifyDataSetChanged()

    }
}
