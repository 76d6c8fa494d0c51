/*
 * Reads the song list once from the bundled JSON and gives it to two lists: practice rows, and
 * guessing pages that snap one at a time. Each answer on a guessing page comes back through a
 * listener and raises counters in the preference store, and then every page is bound again. Coming
 * back to the screen rebinds the practice rows.
 */
package com.midaza.shortvideo.greathit.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.midaza.shortvideo.greathit.R
import com.midaza.shortvideo.greathit.SpaceItemDecoration
import com.midaza.shortvideo.greathit.VideoBean
import com.midaza.shortvideo.greathit.adapter.PractiseAdapter
import com.midaza.shortvideo.greathit.adapter.SongGuessingPageAdapter
import org.json.JSONArray

import unnamed.SpUtil

/**
 * Launcher: the song-guessing pages and the practice list, both filled from assets/songs.json,
 * and the way to the About screen.
 */
class MainActivity : Activity() {
    private val practiseAdapter = PractiseAdapter()
    private val guessingAdapter = SongGuessingPageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val songs = loadSongs()
        findViewById<RecyclerView>(R.id.rv_practise).apply {
            adapter = practiseAdapter
            addItemDecoration(SpaceItemDecoration())
        }
        practiseAdapter.addVideos(songs)
        val pages = findViewById<RecyclerView>(R.id.rv_guessing)
        pages.adapter = guessingAdapter
        // Snapping stops a fling on a page boundary, so one song's page fills the list at a time.
        PagerSnapHelper().attachToRecyclerView(pages)
        guessingAdapter.addVideos(songs)
        // Both callbacks lead to countAnswer; the position is not used.
        guessingAdapter.setOnAnswerListener(object : SongGuessingPageAdapter.OnAnswerListener {
            override fun onWrongAnswer(position: Int) = countAnswer(false)

            override fun onRightAnswer(position: Int) = countAnswer(true)
        })
        findViewById<TextView>(R.id.about_entry).setOnClickListener {
            startActivity(Intent(this, AboutActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Shows the learned flags as they are after practice.
        practiseAdapter.notifyDataSetChanged()
    }

    private fun countAnswer(right: Boolean) {
        // Read, add one, write back: each reported answer raises the total by one, starting from 0
        // when the key is absent, so 4 becomes 5.
        SpUtil.putInt("key_greathit_answer_num", SpUtil.getInt("key_greathit_answer_num", 0) + 1)
        if (right) {
            SpUtil.putInt("key_greathit_answer_right_num", SpUtil.getInt("key_greathit_answer_right_num", 0) + 1)
        }
        // Every page shows the shared counters, so all are bound again.
        guessingAdapter.notifyDataSetChanged()
    }

    /**
     * Each field is read with getInt or getString, which throw JSONException when a key is
     * missing, so one incomplete entry breaks onCreate; an empty array gives an empty list.
     */
    private fun loadSongs(): List<VideoBean> {
        val array = JSONArray(assets.open("songs.json").bufferedReader().use { it.readText() })
        return (0 until array.length()).map {
            val song = array.getJSONObject(it)
            VideoBean(
                song.getInt("id"), song.getString("title"), song.getString("songValue"),
                song.getString("sourceUrl"), song.getString("options"), song.getString("answer")
            )
        }
    }
}
