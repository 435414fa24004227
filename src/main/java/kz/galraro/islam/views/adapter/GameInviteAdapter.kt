/*
 * Shows a list of game invitations, one row per Game, with accept and decline buttons whose taps
 * go to callbacks supplied by the owner. Data comes in through submitData, which replaces the
 * list, or addData, which appends to it; both redraw all rows. Each bind shows the avatar, name
 * and formatted points, then chooses between the two buttons and a status label.
 */
package kz.galraro.islam.views.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_game_invite.view.*
import kz.galraro.atirau.data.entities.remote.Game
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.formPriceFormat
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible

class GameInviteAdapter(
    val onUserClickListener: ((userId: Int) -> Unit),
    val onAcceptClickListener: ((game: Game) -> Unit),
    val onDeclineClickListener: ((game: Game) -> Unit)
): RecyclerView.Adapter<GameInviteAdapter.MyViewHolder>() {

    private var dataList = mutableListOf<Game>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_game_invite, parent, false))
    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitData(dataList: List<Game>) {
        // Copies the incoming list, so later edits by the caller do not reach the adapter.
        this.dataList = dataList.toMutableList()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addData(dataList: List<Game>) {
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    inner class MyViewHolder(view: View): RecyclerView.ViewHolder(view) {

        fun bind(game: Game) {
            itemView.imgAvatarGameInviteItem.setRangImage(point = game.point, gender = game.gender, isPremium = game.isPremium(), avatar = game.avatar)
            itemView.imgAvatarGameInviteItem.setOnline(game.online == 1)
            itemView.txtNameGameInviteItem.text = game.name
            // A null point is shown as 0.
            itemView.txtScoreGameInviteItem.text = (game.point ?: 0).formPriceFormat()
            // True only when role is "user" and action is "opponent" or "user". For example, role
            // "opponent" with action "user" gives false, so the buttons show and the status label
            // stays hidden.
            val isAccepted = (game.action == "opponent" && game.role == "user") || (game.action == "user" && game.role == "user")
            itemView.imgAcceptGameInviteItem.visible(!isAccepted)
            itemView.imgDeclineGameInviteItem.visible(!isAccepted)
            itemView.txtStatusGameInviteItem.visible(isAccepted)
            itemView.imgAcceptGameInviteItem.setSafelyClickListener {
                onAcceptClickListener.invoke(game)
            }
            itemView.imgDeclineGameInviteItem.setSafelyClickListener {
                onDeclineClickListener.invoke(game)
            }
            // A tap on a row with no opponentId does nothing.
            itemView.imgAvatarGameInviteItem.setSafelyClickListener {
                game.opponentId?.let { onUserClickListener.invoke(it) }
            }
        }
    }
}
