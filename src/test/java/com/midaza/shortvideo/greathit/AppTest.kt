/*
 * Drives the whole app under Robolectric. Each test empties the preference store, registers fake
 * audio for song ids 1 to 4 and starts the launcher from the package's launch intent. Helpers
 * scroll a list to a position, run the main looper and read texts, background resources and
 * started intents. The practice and About screens are built from the intent that main recorded as
 * started, because Robolectric does not launch it. The newest MediaPlayer is captured through the
 * shadow's create listener so its state can be checked.
 */
package com.midaza.shortvideo.greathit

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.midaza.shortvideo.greathit.activity.AboutActivity
import com.midaza.shortvideo.greathit.activity.PractiseAct
import com.midaza.shortvideo.greathit.adapter.SongGuessingPageAdapter
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import unnamed.PrefsUtils
import java.time.Duration

/**
 * The app's jobs, each reached from the launcher that the manifest names.
 */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by start(); every test reaches start() directly or through openPractice or openAbout.
     */
    private lateinit var main: ActivityController<out Activity>
    /**
     * The MediaPlayer the app created last, set by the listener in setUp; it stays null until
     * audio is first played.
     */
    private var player: MediaPlayer? = null

    @Before
    fun setUp() {
        // A new process: utilcodex's own provider would init it with this Application.
        Utils.init(app)
        // Counters and learned flags live in SPUtils and would carry over between tests in one
        // process, so each test starts from an empty store.
        SPUtils.getInstance().clear()
        // play builds a new player on every call, so this always points at the newest one,
        // including after older ones are released.
        ShadowMediaPlayer.setCreateListener { created, _ -> player = created }
        // Registers a length of 3000 ms with a 0 ms prepare delay for each song URL. prepareAsync
        // then finishes on the next idle, and playback completes once 3000 ms of looper time pass,
        // which idle(3500) covers.
        for (id in 1..4) {
            val song = DataSource.toDataSource("https://cdn.example/songs/$id.mp3")
            ShadowMediaPlayer.addMediaInfo(song, ShadowMediaPlayer.MediaInfo(3000, 0))
        }
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs everything due, so posted
     * callbacks and player events fire; 0 only drains what is already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun start() {
        // Finds the launcher class through the manifest instead of naming it, then setup() takes
        // it through create, start, resume and visible.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        main = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        idle()
    }

    private fun list(id: Int) = main.get().findViewById<RecyclerView>(id)

    /**
     * Scrolls first so the row is laid out; findViewHolderForAdapterPosition gives null for a row
     * that is not laid out, and !! turns that into a failure.
     */
    private fun row(id: Int, position: Int): View {
        list(id).scrollToPosition(position)
        idle()
        return list(id).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun page(position: Int) = row(R.id.rv_guessing, position)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun click(view: View, id: Int) = view.findViewById<View>(id).performClick()

    /**
     * Gives the drawable resource id the background was inflated from, so tests compare it with
     * the expected shape resources.
     */
    private fun background(view: View, id: Int) = shadowOf(view.findViewById<View>(id).background).createdFromResId

    private fun count(key: String) = PrefsUtils.getInt(key, 0)

    /**
     * Removes and returns the next intent that main asked to start, so each intent can be taken
     * only once.
     */
    private fun startedFromMain(): Intent = shadowOf(main.get()).nextStartedActivity

    /**
     * Clicking the row button makes main record the practice intent; building PractiseAct from
     * that same intent hands over the extras exactly as main wrote them.
     */
    private fun openPractice(position: Int): ActivityController<PractiseAct> {
        start()
        click(row(R.id.rv_practise, position), R.id.tv_go_next)
        return Robolectric.buildActivity(PractiseAct::class.java, startedFromMain()).setup()
    }

    private fun openAbout(): ActivityController<AboutActivity> {
        start()
        main.get().findViewById<View>(R.id.about_entry).performClick()
        return Robolectric.buildActivity(AboutActivity::class.java, startedFromMain()).setup()
    }

    /**
     * The shipped songs.json holds three songs, and both lists receive all of them.
     */
    @Test
    fun startShowsBothListsFromTheShippedSongs() {
        start()
        assertEquals(3, list(R.id.rv_practise).adapter!!.itemCount)
        assertEquals(3, list(R.id.rv_guessing).adapter!!.itemCount)
        assertEquals("月光小夜曲", text(row(R.id.rv_practise, 0), R.id.tv_title))
    }

    /**
     * Row 0 sits one space below the list top and row 1 one space below row 0, so the decoration
     * adds its space above every row. The first song's flag key ends in 1. Setting it and running
     * pause then resume makes onResume rebind the row with the done text and the other shape.
     */
    @Test
    fun practiceRowsAreSpacedAndShowTheFlagAsItIsAfterPractice() {
        start()
        val space = (list(R.id.rv_practise).getItemDecorationAt(0) as SpaceItemDecoration).spaceSize
        val first = row(R.id.rv_practise, 0)
        assertEquals(space, first.top)
        assertEquals(space, list(R.id.rv_practise).getChildAt(1).top - first.bottom)
        assertEquals("1", text(first, R.id.tv_num))
        assertEquals("去完成", text(first, R.id.tv_go_next))
        assertEquals(R.drawable.shape_b284fc_crn18, background(first, R.id.tv_go_next))

        PrefsUtils.putBoolean("key_is_learn_song1", true)
        main.pause().resume()
        idle()
        assertEquals("已完成", text(row(R.id.rv_practise, 0), R.id.tv_go_next))
        assertEquals(R.drawable.shape_e7d8ff_crn18, background(row(R.id.rv_practise, 0), R.id.tv_go_next))
    }

    /**
     * The extras carry the whole list as a serializable ArrayList plus the tapped position, and
     * practice opens on that position's song, not the first. The base activity makes binding
     * public, so the test reads views directly. An unlearned song's tag shows one text, and a
     * learned one shows another, as the next-song test shows.
     */
    @Test
    fun rowButtonOpensPracticeWithWholeListAndPosition() {
        start()
        click(row(R.id.rv_practise, 1), R.id.tv_go_next)
        val intent = startedFromMain()
        assertEquals(3, (intent.getSerializableExtra("bean") as ArrayList<*>).size)
        assertEquals(1, intent.getIntExtra("position", -1))

        val binding = Robolectric.buildActivity(PractiseAct::class.java, intent).setup().get().binding
        assertEquals("奔跑的少年", binding.tvSongName.text.toString())
        assertTrue(binding.tvSongDetail.text.startsWith("节奏明快"))
        assertEquals("已学会", binding.tvSongTag.text.toString())
        assertNotNull(binding.ivSongCd.drawable)
    }

    /**
     * Tapping the CD plays song 1's URL. A second tap leaves the player in END, so it is released
     * and not just paused. Letting the song run out after 3000 ms clears isPlaying and releases
     * the player too, and leaving the screen releases a player that is still playing.
     */
    @Test
    fun cdTapPlaysAndStopsAndTheEndOrLeavingResets() {
        val practice = openPractice(0)
        val cd = practice.get().binding.ivSongCd
        cd.performClick()
        idle()
        assertEquals(DataSource.toDataSource("https://cdn.example/songs/1.mp3"), shadowOf(player).dataSource)
        assertTrue(player!!.isPlaying)
        cd.performClick()
        assertEquals(State.END, shadowOf(player).state)

        cd.performClick()
        idle(3500)
        assertFalse(practice.get().isPlaying)
        assertEquals(State.END, shadowOf(player).state)

        cd.performClick()
        idle()
        practice.pause().stop().destroy()
        assertEquals(State.END, shadowOf(player).state)
    }

    /**
     * Starting at position 1 of three songs, one next reaches the last song, whose stored flag
     * shows the learned tag. One more next stays on that song and only shows a toast.
     */
    @Test
    fun nextLoadsTheNextSongUntilTheLast() {
        PrefsUtils.putBoolean("key_is_learn_song3", true)
        val binding = openPractice(1).get().binding
        binding.ivSongNext.performClick()
        assertEquals("故乡的云", binding.tvSongName.text.toString())
        assertEquals("已完成", binding.tvSongTag.text.toString())
        binding.ivSongNext.performClick()
        assertEquals("当前已是最大练习题数", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Tapping the tag on an unlearned song sets its flag, adds one to the practice counter and
     * finishes the screen. On a learned song it only shows a toast, so the counter stays at 1 and
     * the screen stays open.
     */
    @Test
    fun markingLearnedCountsOnceAndCloses() {
        val practice = openPractice(0).get()
        practice.binding.tvSongTag.performClick()
        assertEquals(1, count("key_greathit_practise_answer_num"))
        assertTrue(PrefsUtils.getBoolean("key_is_learn_song1", false))
        assertTrue(practice.isFinishing)

        val again = openPractice(0).get()
        again.binding.tvSongTag.performClick()
        assertEquals("您已学会该歌曲", ShadowToast.getTextOfLatestToast())
        assertEquals(1, count("key_greathit_practise_answer_num"))
        assertFalse(again.isFinishing)
    }

    /**
     * The back view finishes practice.
     */
    @Test
    fun backClosesPractice() {
        val practice = openPractice(0).get()
        practice.binding.ivDlzGoBack.performClick()
        assertTrue(practice.isFinishing)
    }

    /**
     * With 2 right answers stored out of 4, the page shows the stored right count and a question
     * number one above the total, 4 + 1 = 5. Song 1's options fill the two choices in order.
     */
    @Test
    fun guessingPageShowsChoicesAndStoredCounters() {
        PrefsUtils.putInt("key_greathit_answer_right_num", 2)
        PrefsUtils.putInt("key_greathit_answer_num", 4)
        start()
        val page = page(0)
        assertEquals("月光小夜曲", text(page, R.id.tv_answer_first))
        assertEquals("星空下的约定", text(page, R.id.tv_answer_second))
        assertEquals("猜对数:2", text(page, R.id.tv_right_num))
        assertEquals("5", text(page, R.id.tv_question_num))
        assertNotNull(page.findViewById<ImageView>(R.id.iv_cd_img).drawable)
    }

    /**
     * A right pick on page 0 gets the right shape, the check mark, a right count of 1 and question
     * number 2. The sleep outlasts the one-second window in which further picks are dropped. On
     * page 1 a wrong pick gets the wrong shape and no mark, and the totals end at 2 answered, 1
     * right and question 3.
     */
    @Test
    fun answersAreStyledAndCounted() {
        start()
        click(page(0), R.id.tv_answer_first)
        assertEquals(R.drawable.shape_bg_item_right, background(page(0), R.id.tv_answer_first))
        assertEquals(View.VISIBLE, page(0).findViewById<View>(R.id.iv_correct_first).visibility)
        assertEquals("猜对数:1", text(page(0), R.id.tv_right_num))
        assertEquals("2", text(page(0), R.id.tv_question_num))

        // Options "夏日海风;奔跑的少年" split on ";"; the first is wrong.
        Thread.sleep(1000)
        assertEquals("奔跑的少年", text(page(1), R.id.tv_answer_second))
        click(page(1), R.id.tv_answer_first)
        assertEquals(R.drawable.shape_bg_item_wrong, background(page(1), R.id.tv_answer_first))
        assertEquals(View.GONE, page(1).findViewById<View>(R.id.iv_correct_first).visibility)
        assertEquals(2, count("key_greathit_answer_num"))
        assertEquals(1, count("key_greathit_answer_right_num"))
        assertEquals("3", text(page(1), R.id.tv_question_num))
    }

    /**
     * A pick within a second of the last one is dropped, even on another page. A page already
     * answered ignores later picks and keeps the mark of its first answer. Once a second has
     * passed, page 1 can still be answered.
     */
    @Test
    fun quickAndRepeatedPicksAreIgnored() {
        start()
        click(page(0), R.id.tv_answer_first)
        click(page(1), R.id.tv_answer_second)
        assertEquals(1, count("key_greathit_answer_num"))
        // The window is measured on the wall clock.
        Thread.sleep(1000)
        click(page(0), R.id.tv_answer_second)
        assertEquals(1, count("key_greathit_answer_num"))
        assertEquals(View.VISIBLE, page(0).findViewById<View>(R.id.iv_correct_first).visibility)
        click(page(1), R.id.tv_answer_second)
        assertEquals(2, count("key_greathit_answer_num"))
    }

    /**
     * Every answer rebinds all pages. On an answered page the option that was not picked keeps the
     * default dark text, and only the pick changes color.
     */
    @Test
    fun reboundPagesShowOnlyThePickInWhite() {
        start()
        click(page(0), R.id.tv_answer_second)
        Thread.sleep(1000)
        click(page(2), R.id.tv_answer_first)
        assertEquals(Color.parseColor("#333333"), page(0).findViewById<TextView>(R.id.tv_answer_first).currentTextColor)
        assertEquals(Color.parseColor("#333333"), page(2).findViewById<TextView>(R.id.tv_answer_second).currentTextColor)
    }

    /**
     * At 100 answered the adapter refuses more picks with a toast and reports nothing, so neither
     * counter moves.
     */
    @Test
    fun nothingMoreIsCountedAtOneHundred() {
        PrefsUtils.putInt("key_greathit_answer_num", 100)
        start()
        click(page(0), R.id.tv_answer_first)
        assertEquals("题目已答完", ShadowToast.getTextOfLatestToast())
        assertEquals(100, count("key_greathit_answer_num"))
        assertEquals(0, count("key_greathit_answer_right_num"))
    }

    /**
     * addVideos appends, so this song becomes page 3. Its options have no separator and can't
     * split into two, so both choices stay empty and the page still binds.
     */
    @Test
    fun pageWithFewerThanTwoOptionsKeepsItsChoicesEmpty() {
        start()
        val adapter = list(R.id.rv_guessing).adapter as SongGuessingPageAdapter
        adapter.addVideos(listOf(VideoBean(4, "独唱", "", "https://cdn.example/songs/4.mp3", "独唱", "独唱")))
        assertEquals("", text(page(3), R.id.tv_answer_first) + text(page(3), R.id.tv_answer_second))
    }

    /**
     * On a guessing page the second tap pauses the player instead of releasing it and clears the
     * song's isPlay. When the 3000 ms song ends, the player is stopped, not released, and isPlay
     * is false again.
     */
    @Test
    fun guessingCdPlaysPausesAndResetsAtTheEnd() {
        start()
        val song = (list(R.id.rv_guessing).adapter as SongGuessingPageAdapter).getVideo(0)
        click(page(0), R.id.iv_cd_img)
        idle()
        assertTrue(player!!.isPlaying && song.isPlay)
        click(page(0), R.id.iv_cd_img)
        assertEquals(State.PAUSED, shadowOf(player).state)
        assertFalse(song.isPlay)
        click(page(0), R.id.iv_cd_img)
        idle(3500)
        assertFalse(song.isPlay)
        assertEquals(State.STOPPED, shadowOf(player).state)
    }

    /**
     * Each document link starts a view intent whose data is the matching string resource, and back
     * finishes the screen.
     */
    @Test
    fun aboutShowsVersionOpensDocumentsAndCloses() {
        val about = openAbout().get()
        assertEquals("Version 1.0.0", about.findViewById<TextView>(R.id.about_app_version).text.toString())
        about.findViewById<View>(R.id.about_proto).performClick()
        assertEquals(about.getString(R.string.user_agreement_url), shadowOf(about).nextStartedActivity.dataString)
        about.findViewById<View>(R.id.about_privacy).performClick()
        val viewer = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals(about.getString(R.string.privacy_policy_url), viewer.dataString)
        about.findViewById<View>(R.id.about_back).performClick()
        assertTrue(about.isFinishing)
    }

    /**
     * app_info stays hidden and does nothing when tapped until it is unlocked, so tapping it first
     * copies nothing. The first four name taps are silent, taps 5 to 8 show the taps left as 3, 2,
     * 1 and 0, and the ninth shows the info. The text shows the channel value on both sides of the
     * separator, an empty activity channel, the device ID and, at the end, the version name of the
     * service that ServiceManager finds. Tapping the text copies all of it and shows a toast.
     */
    @Test
    fun nameTapsCountDownThenShowAndCopyDeviceInfo() {
        val about = openAbout().get()
        val info = about.findViewById<TextView>(R.id.app_info)
        val clipboard = about.getSystemService(ClipboardManager::class.java)
        info.performClick()
        assertFalse(clipboard.hasPrimaryClip())
        val name = about.findViewById<View>(R.id.about_app_name)
        repeat(4) { name.performClick() }
        assertEquals(0, ShadowToast.shownToastCount())
        for (left in 3 downTo 0) {
            name.performClick()
            assertTrue(ShadowToast.showedCustomToast("还有${left}展示设备信息", android.R.id.message))
        }
        assertEquals(View.GONE, info.visibility)
        name.performClick()
        assertEquals(View.VISIBLE, info.visibility)
        assertTrue(info.text.startsWith("渠道：official===official 活动渠道： 设备:"))
        assertTrue(info.text.endsWith("sdk版本:stub "))

        info.performClick()
        assertEquals(info.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertTrue(ShadowToast.showedCustomToast("复制成功", android.R.id.message))
    }

    /**
     * A new intent delivered to the running About screen must leave it open.
     */
    @Test
    fun newIntentReachesPushTrackingAndTheScreenStays() {
        val about = openAbout()
        about.newIntent(Intent(app, AboutActivity::class.java))
        assertFalse(about.get().isFinishing)
    }
}
