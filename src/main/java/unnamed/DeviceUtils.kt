/*
 * Returns the Android ID through utilcode; the context is ignored.
 */
package unnamed

import android.content.Context

object DeviceUtils {
    fun getDeviceId(context: Context): String = com.blankj.utilcode.util.DeviceUtils.getAndroidID()
}
