/*
 * Looks up one string kept under a fixed preference key.
 */
package unnamed

object ActivityChannelUtils {
    /** The activity channel kept in the preference store; empty while none is kept. */
    fun getActivityChannel(): String = PrefsUtils.getString("key_activity_channel", "")
}
