/*
 * Each call goes straight to utilcode's default SPUtils instance, and the getters return the given
 * default when the key is absent. SpUtil is only another name for this object.
 */
package unnamed

import com.blankj.utilcode.util.SPUtils

/**
 * The app's one preference store.
 */
object PrefsUtils {
    fun getBoolean(key: String, defValue: Boolean): Boolean = SPUtils.getInstance().getBoolean(key, defValue)

    fun putBoolean(key: String, value: Boolean) = SPUtils.getInstance().put(key, value)

    fun getInt(key: String, defValue: Int): Int = SPUtils.getInstance().getInt(key, defValue)

    fun putInt(key: String, value: Int) = SPUtils.getInstance().put(key, value)

    fun getString(key: String, defValue: String): String = SPUtils.getInstance().getString(key, defValue)
}

typealias SpUtil = PrefsUtils
