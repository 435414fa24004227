/*
 * Shows quiz answers as rows whose background and sound follow each answer's selection and state.
 * The host supplies the list through submitData, which redraws all rows. bind then styles each row
 * from isSelected and state, and a tap marks one answer selected and reports it through
 * onAnimationFinishedListener. Because the tap only sets isSelected on the shared Answer object,
 * the new look appears only when the host rebinds the rows.
 */
package kz.galraro.islam.views.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kz.galraro.atirau.data.entities.remote.Answer
import kz.galraro.islam.R
import kz.galraro.islam.utils.extensions.setSafelyClickListener
import kz.galraro.islam.utils.helpers.SoundPlayerHelper

class AnswerAdapter(
    val onItemClickListener: (Answer) -> Unit,
    val onAnimationFinishedListener: (Answer) -> Unit
) : RecyclerView.Adapter<AnswerAdapter.MyViewHolder>() {

    var dataList: List<Answer> = emptyList()

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Updated on every bind, so the animation end callback reports the answer that the
        // recycled holder currently shows.
        var currentAnswer: Answer? = null
        // Configured in init to fade the row from full to 40% opacity over 1000 ms; its end
        // reports currentAnswer.
        private val blinkAnimation = AlphaAnimation(1.0f, 0.4f)

        init {
            blinkAnimation.duration = 1000
            blinkAnimation.interpolator = LinearInterpolator()
            blinkAnimation.repeatCount = 0
            blinkAnimation.repeatMode = Animation.REVERSE
            blinkAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    currentAnswer?.let(onAnimationFinishedListener)
                }

                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }

        fun bind(answer: Answer) {
            currentAnswer = answer

            with(itemView) {

                // Set first so that state 1 and unknown states can leave it in place, while states
                // 3 and 4 paint over it.
                if (answer.isSelected) {
                    setBackgroundResource(R.drawable.skin_background_13)
                }

                // state 3 marks the correct answer, state 4 a wrong one; until then a selected
                // answer keeps its selected background
                when (answer.state) {
                    1 -> if (!answer.isSelected) setBackgroundResource(R.drawable.skin_background_question)
                    3 -> {
                        if (answer.isSelected) {
                            SoundPlayerHelper.playSound(context, R.raw.audio_win)
                        } else {
                            // Inside filter, answer names each list item, not the bound one. With
                            // four answers and none selected, the row in state 3 plays the fail
                            // sound. Because this runs in bind, the sound plays again each time
                            // that row is rebound.
                            if (dataList.filter { answer -> answer.isSelected }
                                    .isEmpty()) SoundPlayerHelper.playSound(
                                context, R.raw.audio_fail
                            )
                        }
                        setBackgroundResource(R.drawable.skin_background_44_)
                    }
                    4 -> {
                        if (answer.isSelected) {
                            SoundPlayerHelper.playSound(context, R.raw.audio_fail)
                        }
                        setBackgroundResource(R.drawable.skin_background_45_)
                    }
                    else -> if (!answer.isSelected) setBackgroundResource(R.drawable.skin_background_question)
                }

                findViewById<TextView>(R.id.txtTitleAnswerItem).text = answer.text

                setSafelyClickListener {
                    // Taps are ignored once any answer is selected or has timeIsUp set, so taps
                    // select at most one answer per list.
                    if (dataList.filter { answer -> answer.isSelected || answer.timeIsUp }
                            .isNotEmpty()) return@setSafelyClickListener
                    answer.isSelected = true
                    // The tap reports the answer directly through this listener without refreshing
                    // any rows.
                    onAnimationFinishedListener(answer)

                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder =
        MyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_answer, parent, false)
        )

    override fun getItemCount(): Int = dataList.size

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val answer = dataList[position]
        holder.bind(answer)

    }

    @SuppressLint("NotifyDataSetChanged")
    fun submitData(dataList: List<Answer>) {
        this.dataList = dataList
        notifyDataSetChanged()

    }
}
