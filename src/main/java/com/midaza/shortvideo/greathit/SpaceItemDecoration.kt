/*
 * Adds spaceSize pixels below every RecyclerView item, and the same space above only the item at
 * layout position 0, so the first row also gets space on top.
 */
package com.midaza.shortvideo.greathit

import android.content.res.Resources
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 自定义 ItemDecoration
 */
class SpaceItemDecoration : RecyclerView.ItemDecoration() {
    // 顶部和底部保留的空间大小 (单位: 像素)
    var spaceSize: Int = dpToPx(20f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // 添加底部空间
        outRect.bottom = spaceSize

        // 添加顶部空间
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = spaceSize
        }
    }

    /**
     * dp 转 px
     */
    fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: 7dp at density 1.5 gives 10.5
        // + 0.5 = 11, so 11px.
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
