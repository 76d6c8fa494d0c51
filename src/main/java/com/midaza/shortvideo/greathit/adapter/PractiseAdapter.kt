/*
 * Shows a numbered list of VideoBean items, each with a button that leads to practising that item.
 * The button's text and background depend on a per-item boolean in SpUtil, keyed by
 * "key_is_learn_song" plus the item id. Tapping the button starts PractiseAct and passes it the
 * whole list and the tapped position as extras. Items only enter the list through addVideos.
 */
package com.midaza.shortvideo.greathit.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.midaza.shortvideo.greathit.R
import com.midaza.shortvideo.greathit.VideoBean
import com.midaza.shortvideo.greathit.activity.PractiseAct
import unnamed.SpUtil

class PractiseAdapter : RecyclerView.Adapter<PractiseAdapter.viewHolder>() {
    /**
     * This list only grows, through addVideos, and the whole list is passed as the "bean" extra on
     * every tap.
     */
    private val videoList = arrayListOf<VideoBean>()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): viewHolder {
        return viewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.practise_adapter_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return videoList.size
    }

    override fun onBindViewHolder(holder: viewHolder, position: Int) {
        // The done state is read from preferences on every bind. For id 7 the key is
        // "key_is_learn_song7", and a missing key reads as false.
        if (SpUtil.getBoolean("key_is_learn_song"+videoList[position].id, false)) {
            holder.goNextView.text = "已完成"
            holder.goNextView.setBackgroundResource(R.drawable.shape_e7d8ff_crn18)
        } else {
            holder.goNextView.text = "去完成"
            holder.goNextView.setBackgroundResource(R.drawable.shape_b284fc_crn18)
        }
        // Both branches above set the text and the background, so a recycled holder never keeps
        // the previous item's look.
        holder.goNextView.setOnClickListener {
            holder.itemView.context.startActivity(
                Intent(
                    holder.itemView.context,
                    PractiseAct::class.java
                ).putExtra("bean", videoList).putExtra("position", position)
            )
        }
        holder.titleView.text = videoList[position].title
        // The shown number is 1-based, so position 0 displays "1".
        holder.getNumView().text = "${position+1}"
    }

    fun addVideos(list: List<VideoBean>) {
        // The old size is taken before addAll so the notification starts at the first new index.
        // With 3 items and 2 added, the call is notifyItemRangeInserted(3, 2); an empty list
        // notifies zero items.
        val start: Int = videoList.size
        videoList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    /**
     * Each holder looks up its three views once, when it is created.
     */
    inner class viewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var goNextView: TextView
        lateinit var titleView: TextView
        private lateinit var numView: TextView

        init {
            goNextView = itemView.findViewById(R.id.tv_go_next)
            titleView = itemView.findViewById(R.id.tv_title)
            numView = itemView.findViewById(R.id.tv_num)
        }

        fun getNumView(): TextView {
            return numView
        }
    }

}
