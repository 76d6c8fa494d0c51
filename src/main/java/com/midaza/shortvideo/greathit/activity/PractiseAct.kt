/*
 * Walks the user through a list of songs one at a time, each with its text, a playable audio track
 * and a learned flag stored in preferences. getBinding takes the VideoBean list and the start
 * index from the launching intent, and initData draws the song at currentIndex. The disc toggles
 * playback through AudioPlayerUtils, and isPlaying tracks the state. The next button stops the
 * audio and moves to the following song. The tag marks a song learned, raises a practice counter
 * and closes the screen.
 */
package com.midaza.shortvideo.greathit.activity

import android.media.MediaPlayer
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater

import com.blizzard.tool.base.activity.AbstractActivity
import com.midaza.shortvideo.greathit.R
import com.midaza.shortvideo.greathit.VideoBean
import com.midaza.shortvideo.greathit.databinding.ActivityPractiseBinding
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import unnamed.AudioPlayerUtils
import unnamed.ImageLoader
import unnamed.PrefsUtils
import unnamed.ToastHelper

class PractiseAct : AbstractActivity<ActivityPractiseBinding>() {

    var isPlaying = false
    /**
     * getBinding sets this from the "position" extra, defaulting to 0. After that only the next
     * button changes it, and never past songList.size - 1.
     */
    var currentIndex: Int = 0
    /**
     * Empty until getBinding replaces it with the "bean" extra. initData indexes it directly, so
     * an empty list or an out-of-range position throws.
     */
    var songList: ArrayList<VideoBean> = arrayListOf()
    override fun initView() {
        initListeners()
    }

    /**
     * The next button calls this again, so it must reset every view that belongs to a song. The
     * tag reads 已完成 when key_is_learn_song plus the song id is true, and 已学会 otherwise, each with
     * its own background. The disc always goes back to the pause image.
     */
    override fun initData() {
        binding.tvSongDetail.movementMethod = ScrollingMovementMethod.getInstance()
        binding.tvSongName.text = songList[currentIndex].title
        binding.tvSongDetail.text = songList[currentIndex].songValue
        if (PrefsUtils.getBoolean(
                "key_is_learn_song" + songList[currentIndex].id,
                false
            )
        ) {
            binding.tvSongTag.text = "已完成"
            binding.tvSongTag.setBackgroundResource(R.drawable.shape_e7d8ff_crn28)
        } else {
            binding.tvSongTag.text = "已学会"
            binding.tvSongTag.setBackgroundResource(R.drawable.shape_b284fc_crn28)
        }
        ImageLoader.with(this@PractiseAct)
            .load("https://assets.example/web_static_assets/androidApp/150347/WinningCheckrc-upload-1708913959226-12/img_cd_pause.webp")
            .into(binding.ivSongCd)
    }

    /**
     * Stops and releases the player so that audio does not continue after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        AudioPlayerUtils.stop()
        AudioPlayerUtils.release()
    }

    /**
     * 初始化控件事件
     */
    fun initListeners() {
        binding.ivSongCd.setOnClickListener { view ->
            if (isPlaying) {
                isPlaying = false
                ImageLoader.with(this@PractiseAct)
                    .load("https://assets.example/web_static_assets/androidApp/150347/WinningCheckrc-upload-1708913959226-12/img_cd_pause.webp")
                    .into(binding.ivSongCd)
                AudioPlayerUtils.stop()
                AudioPlayerUtils.release()
            } else {
                isPlaying = true
                ImageLoader.with(this@PractiseAct)
                    .load("https://assets.example/web_static_assets/androidApp/150347/WinningCheckrc-upload-1708913959226-15/img_cd_play.webp")
                    .into(binding.ivSongCd)
                AudioPlayerUtils.play(songList[currentIndex].sourceUrl,
                    MediaPlayer.OnCompletionListener {
                        ImageLoader.with(this@PractiseAct)
                            .load("https://assets.example/web_static_assets/androidApp/150347/WinningCheckrc-upload-1708913959226-12/img_cd_pause.webp")
                            .into(binding.ivSongCd)
                        isPlaying = false
                        AudioPlayerUtils.release()
                    }, true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        binding.ivSongNext.setOnClickListener { view ->
            if (currentIndex < songList.size - 1) {
                AudioPlayerUtils.stop()
                AudioPlayerUtils.release()
                isPlaying = false
                currentIndex++
                ImageLoader.with(this@PractiseAct)
                    .load("https://assets.example/web_static_assets/androidApp/150347/WinningCheckrc-upload-1708913959226-12/img_cd_pause.webp")
                    .into(binding.ivSongCd)
                initData()
            } else {
                ToastHelper.show(this@PractiseAct, "当前已是最大练习题数")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        binding.tvSongTag.setOnClickListener { view ->

            if (PrefsUtils.getBoolean(
                    "key_is_learn_song" + songList[currentIndex].id,
                    false
                )) {
                ToastHelper.show(this@PractiseAct, "您已学会该歌曲")
            } else {
                PrefsUtils.putInt(
                    "key_greathit_practise_answer_num",
                    PrefsUtils.getInt(
                        "key_greathit_practise_answer_num",
                        0
                    ) + 1
                )
                PrefsUtils.putBoolean("key_is_learn_song" + songList[currentIndex].id, true)
                finish()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        binding.ivDlzGoBack.setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

    }

    /**
     * Reads the extras here, before inflating, and only when an intent exists. A missing "bean"
     * extra, or one that is not an ArrayList, makes the cast throw, because songList cannot be
     * null.
     */
    override fun getBinding(inflater: LayoutInflater): ActivityPractiseBinding {
        if (intent != null) {
            songList = intent.getSerializableExtra("bean") as ArrayList<VideoBean>
            currentIndex = intent.getIntExtra("position", 0)
        }
        return ActivityPractiseBinding.inflate(inflater)
    }
}
