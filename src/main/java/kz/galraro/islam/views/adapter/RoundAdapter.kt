/*
 * Renders each game round as a row with the round label, its category, two three-slot answer rows,
 * a reaction strip per side and, for finished rounds, a time label on one side. submitData stores
 * the rounds and the viewer role, and bind reads both. The adapter role picks which score list
 * fills which side, while each round's own role picks the side for the time label. Each row builds
 * nested SmileAdapter instances for reactions. Taps on a row or on a reaction go to the two
 * constructor callbacks.
 */
package kz.galraro.islam.views.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_round.view.*
import kz.galraro.atirau.data.entities.remote.Round
import kz.galraro.atirau.data.entities.remote.shop.Product
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.formatTime
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.extensions.visible

class RoundAdapter(
    val onItemClickListener: (Round) -> Unit,
    val onSmileItemClickListener: (Product) -> Unit
) : RecyclerView.Adapter<RoundAdapter.MyViewHolder>() {

    private var dataList: List<Round> = listOf()
    /**
     * Empty until submitData is called; any value other than "user" puts score.opponent on the
     * opponent side.
     */
    private var role = ""

    @SuppressLint("NotifyDataSetChanged")
    fun submitData(dataList: List<Round>, role: String) {
        this.dataList = dataList
        this.role = role
        notifyDataSetChanged()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Round) {
            with(itemView) {
                txtNameRoundItem.text = context.getString(R.string.round, item.round)
                // Spaces become line breaks so a category of several words stacks, for example "A
                // B" shows A above B; a null catName leaves the label empty.
                txtCategoryRoundItem.text = item.catName?.replace(" ", "\n")

                // Rows are recycled, so both time labels are hidden first. Only a round whose
                // statusGame is "end" shows one again, and a "surrender" round keeps both hidden.
                txtTimeUserRoundItem.visible(false)
                txtTimeOpponentRoundItem.visible(false)
                if (item.statusGame != "surrender") {
                    if (item.statusGame == "end") initFinishedGameTime(this, item)
                }

                initOpponentReactionsData(item.opponentReaction, this)
                initUserReactionsData(item.userReaction, this)

                // With role "user" the lists are crossed: score.user fills the opponent slots and
                // score.opponent fills the user slots. Any other role keeps them straight.
                if (role == "user") {
                    initOpponentViewsData(item.score?.user, this)
                    initUserViewsData(item.score?.opponent, this)
                } else {
                    initOpponentViewsData(item.score?.opponent, this)
                    initUserViewsData(item.score?.user, this)
                }

                setSafelyClickListener {
                    onItemClickListener(item)
                }
            }
        }

        private fun showTimeOnUserSide(itemView: View) {
            itemView.txtTimeUserRoundItem.visible(true)
            itemView.txtTimeOpponentRoundItem.visible(false)
        }

        private fun showTimeOnOpponentSide(itemView: View) {
            itemView.txtTimeUserRoundItem.visible(false)
            itemView.txtTimeOpponentRoundItem.visible(true)
        }

        /**
         * Maps a per-question value to an icon: 0 and 1 give the false and true circles, 2 gives
         * ic_12, and null or any other value gives ic_11.
         */
        private fun getAnswerIcon(correctness: Int?): Int {
            return when (correctness) {
                0 -> R.drawable.ic_circle_false
                1 -> R.drawable.ic_circle_true
                2 -> R.drawable.ic_12
                else -> R.drawable.ic_11
            }
        }

        /**
         * Both labels get the same two-line text, hour and minute over day and month name, parsed
         * from updatedAt in yyyy-MM-dd HH:mm:ss form. The round number then picks which label
         * becomes visible, and a round outside 1 to 5 leaves both hidden.
         */
        private fun initFinishedGameTime(itemView: View, item: Round) {
            itemView.txtTimeUserRoundItem.text = "${item.updatedAt?.formatTime("yyyy-MM-dd HH:mm:ss", "HH:mm")}\n${
                item.updatedAt?.formatTime(
                    "yyyy-MM-dd HH:mm:ss",
                    "dd MMMM"
                )
            }"
            itemView.txtTimeOpponentRoundItem.text = "${item.updatedAt?.formatTime("yyyy-MM-dd HH:mm:ss", "HH:mm")}\n${
                item.updatedAt?.formatTime(
                    "yyyy-MM-dd HH:mm:ss",
                    "dd MMMM"
                )
            }"
            // Odd rounds check the opponent's answers first, even rounds the user's
            when (item.round) {
                1 -> checkOpponentSideTimeAnswer(itemView, item)
                2 -> checkUserSideTimeAnswer(itemView, item)
                3 -> checkOpponentSideTimeAnswer(itemView, item)
                4 -> checkUserSideTimeAnswer(itemView, item)
                5 -> checkOpponentSideTimeAnswer(itemView, item)
            }
        }

        /**
         * Chooses a side from whether the first opponent and user answers exist and from
         * item.role. For example, with role "user" and only a user answer the opponent-side label
         * shows; with neither answer both stay hidden.
         */
        private fun checkOpponentSideTimeAnswer(itemView: View, item: Round) {
            if (item.score?.opponent?.firstOrNull() != null && item.score?.user?.firstOrNull() != null) {
                if (item.role == "user") showTimeOnUserSide(itemView) else showTimeOnOpponentSide(itemView)
            } else if (item.score?.opponent?.firstOrNull() != null) {
                if (item.role == "user") showTimeOnUserSide(itemView) else showTimeOnOpponentSide(itemView)
            } else if (item.score?.user?.firstOrNull() != null) {
                if (item.role == "user") showTimeOnOpponentSide(itemView) else showTimeOnUserSide(itemView)
            }
        }

        /**
         * Takes the same inputs as checkOpponentSideTimeAnswer. With role "user" and both first
         * answers present the label goes to the opponent side; with only an opponent answer it
         * goes to the user side.
         */
        private fun checkUserSideTimeAnswer(itemView: View, item: Round) {
            if (item.score?.user?.firstOrNull() != null && item.score?.opponent?.firstOrNull() != null) {
                if (item.role == "user") showTimeOnOpponentSide(itemView) else showTimeOnUserSide(itemView)
            } else if (item.score?.opponent?.firstOrNull() != null) {
                if (item.role == "user") showTimeOnUserSide(itemView) else showTimeOnOpponentSide(itemView)
            } else if (item.score?.user?.firstOrNull() != null) {
                if (item.role == "user") showTimeOnOpponentSide(itemView) else showTimeOnUserSide(itemView)
            }
        }

        /**
         * Only the first three answers have image slots. Later entries are ignored, and a slot
         * with no answer, or a null list, gets the unanswered icon.
         */
        private fun initUserViewsData(answers: List<Int>?, itemView: View) {
            List(3) { answers?.getOrNull(it) }.forEachIndexed { index, answer ->
                when (index) {
                    0 -> {
                        val imgAnswer = itemView.imgFirstUserRoundItem
                        imgAnswer.setImageResource(getAnswerIcon(answer))
                    }
                    1 -> {
                        val imgAnswer = itemView.imgSecondUserRoundItem
                        imgAnswer.setImageResource(getAnswerIcon(answer))
                    }
                    2 -> {
                        val imgAnswer = itemView.imgThirdUserRoundItem
                        imgAnswer.setImageResource(getAnswerIcon(answer))
                    }
                }
            }
        }

        /**
         * Fills the opponent image slots the same way initUserViewsData fills the user slots,
         * padding to three with null; for example answers [1, 0] give the true icon, the false
         * icon and ic_11.
         */
        private fun initOpponentViewsData(answers: List<Int>?, itemView: View) {
            List(3) { answers?.getOrNull(it) }.forEachIndexed { index, answer ->
                when (index) {
                    0 -> {
                        val imgAnswer = itemView.imgFirstOpponentRoundItem
                        imgAnswer.setImageResource(getAnswerIcon(answer))
                    }
                    1 -> {
                        val imgAnswer = itemView.imgSecondOpponentRoundItem
                        imgAnswer.setImageResource(getAnswerIcon(answer))
                    }
                    2 -> {
                        val imgAnswer = itemView.imgThirdOpponentRoundItem
                        imgAnswer.setImageResource(getAnswerIcon(answer))
                    }
                }
            }
        }

        /**
         * A new SmileAdapter is created on every bind. A null list clears the adapter so a
         * recycled row shows no reactions from an earlier round, while an empty list gives an
         * adapter with no items.
         */
        private fun initUserReactionsData(reaction: List<Product>?, itemView: View) {
            if (reaction != null) {
                val reactionAdapter = SmileAdapter { onSmileItemClickListener(it) }
                itemView.recyclerUserSmileRoundItem.adapter = reactionAdapter
                reactionAdapter.submitData(reaction)
            } else itemView.recyclerUserSmileRoundItem.adapter = null
        }

        /**
         * Mirrors initUserReactionsData for the opponent's reaction strip, sending taps to the
         * same onSmileItemClickListener.
         */
        private fun initOpponentReactionsData(reaction: List<Product>?, itemView: View) {
            if (reaction != null) {
                val reactionAdapter = SmileAdapter { onSmileItemClickListener(it) }
                itemView.recyclerOpponentSmileRoundItem.adapter = reactionAdapter
                reactionAdapter.submitData(reaction)
            } else itemView.recyclerOpponentSmileRoundItem.adapter = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_round, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, which is the size of dataList,
        // so the index stays in range.
        holder.bind(dataList[position])
    }
}
