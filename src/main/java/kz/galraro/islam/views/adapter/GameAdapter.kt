/*
 * Shows a list of ongoing games, one row per Game, and passes taps back through three callbacks
 * supplied by the owner. submitData replaces the list and addData appends to it, and both redraw
 * every row. Each bind fills in the avatar, name and score, and works out whose turn it is by
 * comparing action with role. It then parses the server time, deadline and alarm strings to show
 * the time left and to decide whether the wake button appears. Binding writes isDeadlineReached
 * back into the Game, and the wake check reads it in the same pass.
 */
package kz.galraro.islam.views.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.item_game.view.*
import kz.galraro.atirau.data.entities.remote.Game
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.formatToDateObject
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible

class GameAdapter(
    val onUserClickListener: ((userId: Int) -> Unit),
    val onItemClickListener: ((game: Game) -> Unit),
    val onWakeClickListener: ((game: Game) -> Unit)
): RecyclerView.Adapter<GameAdapter.MyViewHolder>() {

    /**
     * Only the adapter holds this list. submitData swaps in a fresh copy and addData appends to
     * it.
     */
    private var dataList = mutableListOf<Game>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_game, parent, false))
    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitData(dataList: List<Game>) {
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
            itemView.imgAvatarGameItem.setRangImage(point = game.point, gender = game.gender, isPremium = game.isPremium(), avatar = game.avatar)
            itemView.imgAvatarGameItem.setOnline(game.online == 1)
            itemView.txtNameGameItem.text = game.name
            // The score reads from the viewer's side. With userCorrectCount 3 and
            // opponentCorrectCount 5, role "user" shows "5:3" and any other role shows "3:5"; a
            // null count shows as 0.
            itemView.txtScoreGameItem.text = if (game.role == "user") {
                StringBuilder().append(game.opponentCorrectCount ?: 0)
                    .append(":")
                    .append(game.userCorrectCount ?: 0)
                    .toString()
            } else {
                StringBuilder().append(game.userCorrectCount ?: 0)
                    .append(":")
                    .append(game.opponentCorrectCount ?: 0)
                    .toString()
            }
            // This is reset on every bind because rows are reused, and the time-up branch below
            // may have hidden it.
            itemView.txtGameStatusGameItem.visible(true)
            if (game.action == game.role) {
                itemView.txtGameStatusGameItem.text = itemView.context.getString(R.string.your_turn)
                itemView.txtGameStatusGameItem.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorGreen))
            } else {
                itemView.txtGameStatusGameItem.text = itemView.context.getString(R.string.opponent_turn)
                itemView.txtGameStatusGameItem.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorYellow2))
            }
            // This is cleared so a reused row shows no old countdown when deadline is null or
            // parsing fails.
            itemView.txtTimeLeftGameItem.text = ""
            itemView.setSafelyClickListener {
                onItemClickListener.invoke(game)
            }
            itemView.txtWakeGameItem.visible(game.alarm.isNullOrEmpty())
            itemView.txtWakeGameItem.setSafelyClickListener {
                onWakeClickListener.invoke(game)
                // The button is hidden in this view only; the next bind works out its visibility
                // again from the game's fields.
                itemView.txtWakeGameItem.visible(false)
            }
            itemView.imgAvatarGameItem.setSafelyClickListener {
                game.opponentId?.let { onUserClickListener.invoke(it) }
            }
            try {
                val currentDate = game.serverTime?.formatToDateObject("yyyy-MM-dd HH:mm:ss")
                if (game.deadline != null) {
                    // Milliseconds left until the deadline, measured against the server time sent
                    // with the game.
                    val endTime = (game.deadline?.formatToDateObject("yyyy-MM-dd HH:mm:ss")?.time ?: 0L) - (currentDate?.time ?: 0L)
                    val hour = TimeUnit.MILLISECONDS.toHours(endTime)
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(endTime)
                    // The units truncate. With 90 minutes left, hour is 1 and "hours left" shows;
                    // with 45 minutes, hour is 0 and minutes is 45; with 30 seconds or an overdue
                    // deadline, control falls to else.
                    when {
                        hour >= 1 -> itemView.txtTimeLeftGameItem.text = itemView.context.getString(R.string.hours_left, hour)
                        minutes >= 1 -> itemView.txtTimeLeftGameItem.text = itemView.context.getString(R.string.minute_left, minutes)
                        else -> {
                            // This is stored on the Game and not cleared here, so it also drives
                            // the wake check below and later binds.
                            game.isDeadlineReached = true
                            itemView.txtTimeLeftGameItem.text = itemView.context.getString(R.string.game_time_up)
                            itemView.txtGameStatusGameItem.visible(false)
                        }
                    }
                }
                // With no alarm, or once time is up, the wake button needs only the opponent's
                // turn: action is set and differs from role.
                if (game.alarm == null || game.isDeadlineReached) {
                    itemView.txtWakeGameItem.visible(game.action != null && game.action != game.role)
                } else {
                    // Time passed since the last alarm; waking again is allowed after 10 minutes
                    val alarmTime = (currentDate?.time ?: 0L) - (game.alarm?.formatToDateObject("yyyy-MM-dd HH:mm:ss")?.time ?: 0L)
                    // The check is strictly more than 10, so 12 minutes since the alarm shows the
                    // button and exactly 10 does not.
                    itemView.txtWakeGameItem.visible(TimeUnit.MILLISECONDS.toMinutes(alarmTime) > 10 && game.action != null && game.action != game.role)
                }
            } catch (e: Exception) {
               // A parse failure is only logged, and the row keeps whatever was set before the
               // throw.
               e.printStackTrace()
            }
        }
    }
}
