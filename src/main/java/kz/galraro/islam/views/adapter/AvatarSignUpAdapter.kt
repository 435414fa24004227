/*
 * Shows avatars to choose from, with a mark on the selected one. submitData replaces the list and
 * redraws all rows. bind shows the image and sets the mark's visibility from isSelect. A tap
 * clears isSelect on every avatar, sets it on the tapped one, redraws all rows and then reports
 * the choice.
 */
package kz.galraro.islam.views.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import de.hdodenhof.circleimageview.CircleImageView
import kz.galraro.atirau.data.entities.remote.UserAvatar
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible

class AvatarSignUpAdapter(val onItemClickListener: (UserAvatar) -> Unit) :
    RecyclerView.Adapter<AvatarSignUpAdapter.MyViewHolder>() {

    var dataList: List<UserAvatar> = emptyList()

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(userAvatar: UserAvatar) {
            with(itemView) {
                findViewById<CircleImageView>(R.id.imgAvaUserAvatar).setImageResource(userAvatar.avatar)
                findViewById<ImageView>(R.id.imgSelectUserAvatarItem).visible(userAvatar.isSelect)
                setSafelyClickListener {
                    // The single choice is kept on the UserAvatar objects themselves. Tapping the
                    // third of five avatars leaves only that one with isSelect true, and the
                    // caller's objects change too.
                    for (avatar in dataList) {
                        avatar.isSelect = false
                    }
                    userAvatar.isSelect = true
                    // Redraws every row so the mark leaves the old avatar and appears on the new
                    // one before the listener runs.
                    notifyDataSetChanged()
                    onItemClickListener(userAvatar)
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_user_avatar_2, parent, false)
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
