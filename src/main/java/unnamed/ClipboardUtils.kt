/*
 * Passes the text to utilcode's clipboard helper; the context is not used.
 */
package unnamed

import android.content.Context

object ClipboardUtils {
    fun copyText(context: Context, text: String) {
        com.blankj.utilcode.util.ClipboardUtils.copyText(text)
    }
}
