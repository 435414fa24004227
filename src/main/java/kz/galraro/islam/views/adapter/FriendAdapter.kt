/*
 * Lists users with avatar, nickname, rating and optional contact name, plus one action button. The
 * isNotFriend flag decides whether that button reads as add-to-friend or play, and it is passed on
 * to the item callback. Binding the last row calls onBottomReachedListener, so the caller can load
 * the next page and append it with addData.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_friend.view.*
import kz.galraro.atirau.data.entities.remote.User
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible
import kz.galraro.islam.utils.helpers.getRang
import kz.galraro.islam.utils.helpers.getRangAvatar

class FriendAdapter(
    val onUserClickListener: (Int) -> Unit,
    val onBottomReachedListener: () -> Unit,
    val onItemClickListener: (user: User, isNotFriend: Boolean, position: Int) -> Unit
) : RecyclerView.Adapter<FriendAdapter.MyViewHolder>() {

    var dataList: MutableList<User> = mutableListOf()
    /**
     * Read at bind time; setting it does not refresh rows, so it shows only after the next rebind.
     */
    var isNotFriend: Boolean = false

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(user: User, position: Int) {
            itemView.apply {
                imgAvatarFriendItem.setImageResource(getRang(user.point).getRangAvatar(user.gender))
                txtNickNameFriendItem.text = user.name
                // A null rating shows as "0".
                txtRatingFriendItem.text = (user.point ?: 0).toString()
                txtContactNameFriendItem.visible(!user.contactName.isNullOrEmpty())
                txtContactNameFriendItem.text = user.contactName
                btnPlayFriendItem.text = if (isNotFriend) {
                    context.getString(R.string.add_to_friend)
                } else {
                    context.getString(R.string.play)
                }

                // The button and the already-friend label are complementary: a null or false
                // isFriend shows the button, and true shows the label.
                btnPlayFriendItem.visible(user.isFriend != true)
                txtAlreadyExistFriendItem.visible(user.isFriend ?: false)

                btnPlayFriendItem.setSafelyClickListener {
                    // The position is the one captured at bind time.
                    onItemClickListener(user, isNotFriend, position)
                }

                imgAvatarFriendItem.setSafelyClickListener {
                    user.id?.let { onUserClickListener(it) }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_friend, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Fires each time the last index is bound, including on rebinds, e.g. position 19 of 20
        // items. An empty list binds nothing, so it never fires.
        if (position == dataList.size - 1) onBottomReachedListener()
        holder.bind(dataList[position], position)
    }

    fun submitData(dataList: List<User>) {
        this.dataList = dataList.toMutableList()
        notifyDataSetChanged()
    }

    fun addData(dataList: List<User>) {
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }
}
