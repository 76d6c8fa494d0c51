/*
 * Holds one shared MediaPlayer. play releases the old one, then prepares a new one in the
 * background and starts it on prepare only if asked. pause acts only while the player is playing.
 * release frees the player and clears the field, so later calls do nothing.
 */
package unnamed

import android.media.MediaPlayer

/**
 * Plays one song at a time from its URL.
 */
object AudioPlayerUtils {
    private var player: MediaPlayer? = null

    /**
     * Replaces any song that plays; onCompletion is called when this one ends.
     */
    fun play(url: String, onCompletion: MediaPlayer.OnCompletionListener, startWhenPrepared: Boolean) {
        release()
        player = MediaPlayer().apply {
            setOnCompletionListener(onCompletion)
            setOnPreparedListener { if (startWhenPrepared) it.start() }
            setDataSource(url)
            prepareAsync()
        }
    }

    fun pause() {
        player?.takeIf { it.isPlaying }?.pause()
    }

    fun stop() {
        player?.stop()
    }

    fun release() {
        player?.release()
        player = null
    }
}

typealias MusicPlayer = AudioPlayerUtils
