/*
 * Looks up the six views of the practice layout once, when the binding is built. inflate builds
 * the tree without a parent, so the caller must attach getRoot itself, for example through
 * setContentView.
 */
package com.midaza.shortvideo.greathit.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewbinding.ViewBinding
import com.midaza.shortvideo.greathit.R

/**
 * View binding of layout activity_practise.
 */
class ActivityPractiseBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * findViewById casts to the declared type, so each id must name a view of that type in the
     * layout, or building the binding throws.
     */
    val tvSongName: TextView = rootView.findViewById(R.id.tv_song_name)
    val tvSongDetail: TextView = rootView.findViewById(R.id.tv_song_detail)
    val tvSongTag: TextView = rootView.findViewById(R.id.tv_song_tag)
    val ivSongCd: ImageView = rootView.findViewById(R.id.iv_song_cd)
    val ivSongNext: TextView = rootView.findViewById(R.id.iv_song_next)
    val ivDlzGoBack: TextView = rootView.findViewById(R.id.iv_dlz_go_back)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityPractiseBinding =
            ActivityPractiseBinding(inflater.inflate(R.layout.activity_practise, null, false))
    }
}
