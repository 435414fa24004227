/*
 * Shows finished games in a RecyclerView, each row with the opponent's avatar, the score, the
 * opponent's name and a win, lose or draw label. The caller loads rows with submitData or adds
 * more with addData. Both also store the current user's id, which the holder reads at bind time to
 * match against the game's winner. When a game has no winner id, the status comes from comparing
 * the two correct-answer counts. Row and avatar taps are passed to the two constructor callbacks.
 */
package kz.galraro.islam.views.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_finished_game.view.*
import kz.galraro.atirau.data.entities.remote.Game
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setSafelyClickListener

class FinishedGameAdapter(
    val onUserClickListener: (Int) -> Unit,
    val onItemClickListener: (Game) -> Unit
) : RecyclerView.Adapter<FinishedGameAdapter.MyViewHolder>() {

    /**
     * Replaced by submitData and appended to by addData; every row is bound from this list by
     * position.
     */
    private var dataList: MutableList<Game> = mutableListOf()
    /**
     * Shared by all rows, so a change to it needs a full rebind, which both loaders trigger.
     */
    private var currentUserId: Int? = null

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(game: Game) {
            itemView.apply {
                imgAvatarFinishedGameItem.setRangImage(
                    point = game.point,
                    gender = game.gender,
                    isPremium = game.isPremium(),
                    avatar = game.avatar
                )

                imgAvatarFinishedGameItem.setOnline(game.online == 1)

                // The current player's score is always shown on the right
                txtScoreFinishedGameItem.text = if (game.role == "user") {
                    "${game.opponentCorrectCount ?: 0}:${game.userCorrectCount ?: 0}"
                } else {
                    "${game.userCorrectCount ?: 0}:${game.opponentCorrectCount ?: 0}"
                }

                txtOpponentFinishedGameItem.text = context.getString(R.string.opponent_, game.name)

                // A null or 0 winner id falls through to the score comparison below. Otherwise a
                // currentUserId that is null or different reads as a loss.
                if (game.winnerId != null && game.winnerId != 0) {
                    if (currentUserId == game.winnerId) {
                        txtStatusFinishedGameItem.text = context.getString(R.string.win)
                        txtStatusFinishedGameItem.setTextColor(
                            ContextCompat.getColor(context, R.color.colorPrimary)
                        )
                    } else {
                        txtStatusFinishedGameItem.text = context.getString(R.string.lose)
                        txtStatusFinishedGameItem.setTextColor(
                            ContextCompat.getColor(context, R.color.colorGrey5)
                        )
                    }
                } else {
                    // Puts the viewer's own count first, matching the right-hand side of the score
                    // text.
                    if (game.role == "user") {
                        initGameStatus(game.userCorrectCount, game.opponentCorrectCount, itemView)
                    } else {
                        initGameStatus(game.opponentCorrectCount, game.userCorrectCount, itemView)
                    }
                }


                // Listeners are set again on every bind, so a recycled view always reports its
                // current game.
                setSafelyClickListener {
                    onItemClickListener(game)
                }

                imgAvatarFinishedGameItem.setSafelyClickListener {
                    // The avatar tap does nothing when the game has no opponent id.
                    game.opponentId?.let { onUserClickListener(it) }
                }
            }
        }

        /**
         * Each branch sets both text and colour, so a recycled row never keeps the previous game's
         * status. Null scores count as 0, e.g. 4 against null is a win and null against null is a
         * draw.
         */
        private fun initGameStatus(myScore: Int?, adversaryScore: Int?, itemView: View) {
            when {
                (myScore ?: 0) > (adversaryScore ?: 0) -> {
                    itemView.txtStatusFinishedGameItem.text = itemView.context.getString(R.string.win)
                    itemView.txtStatusFinishedGameItem.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorGreen)
                    )
                }
                (myScore ?: 0) < (adversaryScore ?: 0) -> {
                    itemView.txtStatusFinishedGameItem.text = itemView.context.getString(R.string.lose)
                    itemView.txtStatusFinishedGameItem.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorYellow2)
                    )
                }
                else -> {
                    itemView.txtStatusFinishedGameItem.text = itemView.context.getString(R.string.draw)
                    itemView.txtStatusFinishedGameItem.setTextColor(
                        ContextCompat.getColor(itemView.context, R.color.colorWhite)
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_finished_game, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    fun submitData(dataList: List<Game>, currentUserId: Int?) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter.
        this.dataList = dataList.toMutableList()
        this.currentUserId = currentUserId
        notifyDataSetChanged()
    }

    /**
     * Appends rows and overwrites the stored user id, then rebinds every row with that id.
     */
    fun addData(dataList: List<Game>, currentUserId: Int?) {
        this.dataList.addAll(dataList)
        this.currentUserId = currentUserId
        notifyDataSetChanged()
    }
}
