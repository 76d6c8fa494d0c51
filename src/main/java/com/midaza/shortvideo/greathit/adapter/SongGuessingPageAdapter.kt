/*
 * Renders each VideoBean as a two-choice song quiz page. The options string fills two answer
 * buttons, and a CD image toggles playback of sourceUrl through MusicPlayer. Tapping an answer
 * writes the choice into the item's isAnswer field (0 none, 1 first, 2 second), colours the chosen
 * button right or wrong and reports the result to the OnAnswerListener set through
 * setOnAnswerListener. Binding redraws from isAnswer, so a page shows the same state when it is
 * rebound. The answered and right counters are only read here from SpUtil, and one lastClickTime
 * is shared by all pages.
 */
package com.midaza.shortvideo.greathit.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midaza.shortvideo.greathit.R
import com.midaza.shortvideo.greathit.VideoBean
import unnamed.ImageLoader
import unnamed.MusicPlayer
import unnamed.SpUtil
import unnamed.ToastUtil

class SongGuessingPageAdapter : RecyclerView.Adapter<SongGuessingPageAdapter.viewHolder>() {
    /**
     * Items hold per-page state that this adapter changes: isAnswer after a choice and isPlay
     * while playing.
     */
    private val videoList = arrayListOf<VideoBean>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        return viewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.song_guessing_page_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    // answer clicks within one second of the last accepted one are ignored
    private var lastClickTime: Long = 0

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        val options = videoList[position].options
        // The string splits on either delimiter, so "A,B" and "A;B" both give ["A","B"]. Parts
        // after the second are ignored. With fewer than two parts the buttons keep whatever text
        // the recycled holder had.
        val split = options.split(",", ";")
        if (split.size >= 2) {
            holder.answerFirstView.text = split[0]
            holder.answerSecondView.text = split[1]
        }
        // The CD is reset to the pause artwork on every bind.
        ImageLoader.with(holder.itemView.context).load("https://cdn.example/assets/img_cd_pause.webp").into(holder.cdImageView)
        // Both counters are read fresh on each bind and are the same for every page. The question
        // number is the answered count plus one, so 4 answered shows 5.
        holder.getRightNumView().text = "猜对数:" + SpUtil.getInt("key_greathit_answer_right_num",0)
        holder.questionNumView.text = "${SpUtil.getInt("key_greathit_answer_num",0)+1}"
        // The chosen button gets white text and the right or wrong background, based on its
        // current text matching answer. The other button is reset to normal. Any value other than
        // 1 or 2 draws both buttons unanswered.
        when (videoList[position].isAnswer) {
            1 -> {
                holder.answerFirstView.setTextColor(Color.parseColor("#ffffff"))
                if (holder.answerFirstView.text == videoList[position].answer) {
                    holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_right)
                    holder.correctFirstView.visibility = View.VISIBLE
                } else {
                    holder.correctFirstView.visibility = View.GONE
                    holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_wrong)
                }
                holder.correctSecondView.visibility = View.GONE
                holder.answerSecondView.setTextColor(Color.parseColor("#333333"))
                holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_normal)
            }

            2 -> {
                holder.answerSecondView.setTextColor(Color.parseColor("#ffffff"))
                if (holder.answerSecondView.text == videoList[position].answer) {
                    holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_right)
                    holder.correctSecondView.visibility = View.VISIBLE
                } else {
                    holder.correctSecondView.visibility = View.GONE
                    holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_wrong)
                }
                holder.correctFirstView.visibility = View.GONE
                holder.answerFirstView.setTextColor(Color.parseColor("#333333"))
                holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_normal)
            }

            else -> {
                holder.answerFirstView.setTextColor(Color.parseColor("#333333"))
                holder.answerSecondView.setTextColor(Color.parseColor("#333333"))
                holder.correctFirstView.visibility = View.GONE
                holder.correctSecondView.visibility = View.GONE
                holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_normal)
                holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_normal)
            }
        }
        // This toggles on isPlay. When not playing, it switches to the play artwork, marks the
        // item playing and starts sourceUrl. The lambda passed to play resets the artwork, clears
        // isPlay and stops the player.
        holder.cdImageView.setOnClickListener {
            if (!videoList[position].isPlay){
                ImageLoader.with(holder.itemView.context).load("https://cdn.example/assets/img_cd_play.webp").into(holder.cdImageView)
                videoList[position].isPlay = true
                MusicPlayer.play(videoList[position].sourceUrl,{
                    ImageLoader.with(holder.itemView.context).load("https://cdn.example/assets/img_cd_pause.webp").into(holder.cdImageView)
                    videoList[position].isPlay = false
                    MusicPlayer.stop()
                },true)
            }else{
                // Pausing returns the artwork and the flag to the not-playing state.
                MusicPlayer.pause()
                ImageLoader.with(holder.itemView.context).load("https://cdn.example/assets/img_cd_pause.webp").into(holder.cdImageView)
                videoList[position].isPlay = false
            }
        }
        holder.answerFirstView.setOnClickListener {
            // The debounce is shared across all pages. After an accepted tap at t=10000, a tap at
            // 10500 is dropped and one at 11000 passes. Dropped or already-answered taps do not
            // move lastClickTime.
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            // Each page takes only one answer; once isAnswer is nonzero, taps do nothing.
            if (videoList[position].isAnswer != 0) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            // At 100 or more answered, the toast shows, but the tap still records and colours the
            // answer. Only the listener calls below depend on the count being under 100.
            if (SpUtil.getInt("key_greathit_answer_num",0) >= 100){
                ToastUtil.show(holder.itemView.context,"题目已答完")
            }
            // isAnswer is set before drawing so that a later rebind reproduces the same state.
            videoList[position].isAnswer = 1
            holder.answerFirstView.setTextColor(Color.parseColor("#ffffff"))
            if (holder.answerFirstView.text == videoList[position].answer) {
                holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_right)
                holder.correctFirstView.visibility = View.VISIBLE
                if (SpUtil.getInt("key_greathit_answer_num",0)<100){
                    // With no listener set, the result is only shown, not reported.
                    listener?.onRightAnswer(position)
                }
            } else {
                holder.correctFirstView.visibility = View.GONE
                holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_wrong)
                if (SpUtil.getInt("key_greathit_answer_num",0)<100){
                    listener?.onWrongAnswer(position)
                }
            }
            // This clears any marker on the other button so only the chosen one is highlighted.
            holder.correctSecondView.visibility = View.GONE
            holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_normal)
        }

        // This handler mirrors the first-answer handler, recording 2 and comparing the second
        // button's text.
        holder.answerSecondView.setOnClickListener {
            if (System.currentTimeMillis() - lastClickTime < 1000) {
                return@setOnClickListener
            }
            if (videoList[position].isAnswer != 0) {
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            if (SpUtil.getInt("key_greathit_answer_num",0) >= 100){
                ToastUtil.show(holder.itemView.context,"题目已答完")
            }
            videoList[position].isAnswer = 2
            holder.answerSecondView.setTextColor(Color.parseColor("#ffffff"))
            if (holder.answerSecondView.text == videoList[position].answer) {
                holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_right)
                holder.correctSecondView.visibility = View.VISIBLE
                if (SpUtil.getInt("key_greathit_answer_num",0)<100){
                    listener?.onRightAnswer(position)
                }
            } else {
                holder.correctSecondView.visibility = View.GONE
                holder.answerSecondView.setBackgroundResource(R.drawable.shape_bg_item_wrong)
                if (SpUtil.getInt("key_greathit_answer_num",0)<100){
                    listener?.onWrongAnswer(position)
                }
            }
            holder.correctFirstView.visibility = View.GONE
            holder.answerFirstView.setBackgroundResource(R.drawable.shape_bg_item_normal)
        }
    }

    /**
     * An out-of-range position throws from the list lookup.
     */
    fun getVideo(position: Int):VideoBean{
        return videoList[position]
    }

    fun addVideos(list: List<VideoBean>) {
        val start: Int = videoList.size
        videoList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * This returns the backing list itself, so callers see later additions and item field changes.
     */
    fun getVideoList(): List<VideoBean> {
        return videoList
    }

    inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var answerFirstView: TextView
        lateinit var answerSecondView: TextView
        lateinit var correctFirstView: ImageView
        lateinit var correctSecondView: ImageView
        lateinit var cdImageView: ImageView
        lateinit var questionNumView: TextView
        private lateinit var rightNumView: TextView

        init {
            answerFirstView = itemView.findViewById(R.id.tv_answer_first)
            answerSecondView = itemView.findViewById(R.id.tv_answer_second)
            questionNumView = itemView.findViewById(R.id.tv_question_num)
            rightNumView = itemView.findViewById(R.id.tv_right_num)
            correctFirstView = itemView.findViewById(R.id.iv_correct_first)
            correctSecondView = itemView.findViewById(R.id.iv_correct_second)
            cdImageView = itemView.findViewById(R.id.iv_cd_img)
        }

        fun getRightNumView(): TextView {
            return rightNumView
        }
    }

    /**
     * The listener stays null until setOnAnswerListener is called, and the answer handlers
     * tolerate that.
     */
    private var listener : OnAnswerListener? = null
    fun setOnAnswerListener(listener: OnAnswerListener){
        this.listener = listener
    }

    /**
     * Both callbacks receive the page's adapter position and fire only while the stored answered
     * count is below 100.
     */
    interface OnAnswerListener{
        fun onWrongAnswer(position: Int)
        fun onRightAnswer(position: Int)
    }
}
