package unnamed

import android.content.Context
import android.content.pm.PackageManager

/**
 * The channel the app was published under, from the manifest's CHANNEL meta-data.
 */
object ChannelUtils {
    /** The meta-data as written; empty when there is none. */
    fun getRawChannel(context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("CHANNEL")?.toString() ?: ""

    /** The raw channel, or "default" when none is written. */
    fun getChannel(context: Context): String = getRawChannel(context).trim().ifEmpty { "default" }
}
