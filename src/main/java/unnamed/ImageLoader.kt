/*
 * Works as a builder: with gives a fresh loader, load stores the URL, and into queues a fetch on
 * one worker thread shared by all loaders. The worker decodes the stream and posts the bitmap back
 * to the main looper. into does nothing when no URL was set. A failed fetch, or a stream that
 * decodes to null, leaves the view untouched.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.net.URL
import java.util.concurrent.Executors

/**
 * Fetches an image off the main thread and shows it; a view whose image can't be had keeps
 * what it shows.
 */
class ImageLoader private constructor() {
    private var url: String? = null

    fun load(url: String): ImageLoader = apply { this.url = url }

    fun into(view: ImageView) {
        val url = url ?: return
        worker.execute {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                null
            }
            if (bitmap != null) {
                Handler(Looper.getMainLooper()).post { view.setImageBitmap(bitmap) }
            }
        }
    }

    companion object {
        // One thread keeps the loads in the order they were asked for.
        private val worker = Executors.newSingleThreadExecutor()

        fun with(context: Context): ImageLoader = ImageLoader()
    }
}
