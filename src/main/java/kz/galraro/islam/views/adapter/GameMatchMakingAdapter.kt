/*
 * Shows a list of Game entries, each with avatar, name and points, and hands taps back through the
 * two callbacks. One callback receives the whole game when its play button is pressed; the other
 * receives the opponent id when the avatar is tapped. submitData replaces the list while addData
 * appends to it. Both store currentUserId, which bind compares with each game's opponentId to
 * choose between the play button and a label. Both redraw every row, so earlier rows are rebound
 * with the latest id.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_game_match_marker.view.*
import kz.galraro.atirau.data.entities.remote.Game
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible

class GameMatchMakingAdapter(
  val onUserClickListener: (userId: Int) -> Unit,
  val onAcceptClickListener: (game: Game) -> Unit
) : RecyclerView.Adapter<GameMatchMakingAdapter.MyViewHolder>() {

  /**
   * Mutable so addData can append in place; submitData swaps in a new copy, so later changes to
   * the caller's list don't reach the adapter.
   */
  private var dataList: MutableList<Game> = mutableListOf()
  /**
   * Stays null until the first submitData or addData call.
   */
  private var currentUserId: Int? = null

  inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(game: Game) {
      itemView.apply {
        imgAvatarMatchMakerItem.setRangImage(game.point, game.gender, game.isPremium(), avatar = game.avatar)
        txtNameMatchMarkerItem.text = game.name
        // A null point count is shown as "0".
        txtPointGameMatchMarkerItem.text = (game.point ?: 0).toString()


        // True when the opponent is the current user: opponentId 7 and currentUserId 7 hide the
        // button and show the label. Two nulls also compare equal, so a game without an opponent
        // shows the label while no user id is set.
        val alreadyExist = game.opponentId == currentUserId
        btnPlayFriendItem.visible(!alreadyExist)
        txtAlreadyExistFriendItem.visible(alreadyExist)

        // Listeners are set again on every bind because recycled holders would otherwise still
        // fire for the previous game.
        btnPlayFriendItem.setSafelyClickListener { onAcceptClickListener.invoke(game) }
        // With a null opponentId the tap is ignored instead of reaching the callback.
        imgAvatarMatchMakerItem.setSafelyClickListener { onUserClickListener.invoke(game.opponentId ?: return@setSafelyClickListener) }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
    return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_game_match_marker, parent, false))
  }

  override fun getItemCount(): Int {
    return dataList.size
  }

  override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    holder.bind(dataList[position])
  }

  fun submitData(dataList: List<Game>, currentUserId: Int?) {
    this.currentUserId = currentUserId
    this.dataList = dataList.toMutableList()
    notifyDataSetChanged()
  }

  /**
   * Appends without removing duplicates, and the new currentUserId also applies to rows added
   * earlier.
   */
  fun addData(dataList: List<Game>, currentUserId: Int?) {
    this.currentUserId = currentUserId
    this.dataList.addAll(dataList)
    notifyDataSetChanged()
  }
}
