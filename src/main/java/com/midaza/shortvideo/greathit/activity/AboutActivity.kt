/*
 * Shows an about screen with the app version and links to the user agreement and privacy policy,
 * and hides device details behind repeated taps. onCreate inflates the layout, then showVersion
 * fills the version label and wires every click listener. Taps on the app name count
 * remainingCount down. Once it is zero, each tap reveals an info line with the channel, raw
 * channel, activity channel, device id and ad SDK version. Tapping that line copies its text to
 * the clipboard.
 */
package com.midaza.shortvideo.greathit.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.midaza.shortvideo.greathit.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.xiang.yun.common.base.services.IModuleSceneAdService

import unnamed.ActivityChannelUtils
import unnamed.AppRouter
import unnamed.ChannelUtils
import unnamed.ClipboardUtils
import unnamed.DeviceUtils
import unnamed.ServiceManager

class AboutActivity : Activity() {
    // 剩余点击次数，归零后展示设备信息
    var remainingCount = 8

    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Passes each intent delivered to this running activity to the analytics push tracking
        // helper, after the default handling.
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        showVersion()
    }

    /**
     * Fills the label as "Version " plus the installed version name. It then registers the
     * listeners, so the buttons respond only after onCreate has run this.
     */
    fun showVersion() {
        val view = findViewById<TextView>(R.id.about_app_version)
        view.text = String.format("Version %s", AppUtils.getAppVersionName())
        initListeners()
    }

    fun copyText(textView: TextView?) {
        // Copies and toasts only when the view exists and has non-empty text; otherwise the tap
        // does nothing visible.
        if (textView != null && !TextUtils.isEmpty(textView.text)) {
            ClipboardUtils.copyText(this, textView.text.toString())
            ToastUtils.showShort("复制成功")
        }
    }

    fun initListeners() {
        findViewById<ImageView>(R.id.about_back).setOnClickListener { view ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<LinearLayout>(R.id.about_proto).setOnClickListener { view ->
            AppRouter.getInstance().getPolicyService().openUserAgreement(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<LinearLayout>(R.id.about_privacy).setOnClickListener { view ->
            AppRouter.getInstance().getPolicyService().openPrivacyPolicy(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<TextView>(R.id.about_app_name).setOnClickListener { view ->

            if (remainingCount == 0) {
                findViewById<TextView>(R.id.app_info).visibility = View.VISIBLE
                val sdkApi = ServiceManager.getService(IModuleSceneAdService::class.java)
                findViewById<TextView>(R.id.app_info).text =
                    String.format(
                        "渠道：%s===%s 活动渠道：%s 设备:%s sdk版本:%s ",
                        ChannelUtils.getChannel(this),
                        ChannelUtils.getRawChannel(this),
                        ActivityChannelUtils.getActivityChannel(),
                        DeviceUtils.getDeviceId(this),
                        sdkApi!!.sdkVersionName
                    )
            } else {
                // The decrement comes before the check, so from 8 the fifth tap leaves 3 and is
                // the first to show a toast. Taps five to eight show 3, 2, 1 and 0, and the ninth
                // tap reveals the info.
                --remainingCount
                if (remainingCount <= 3) {
                    val toastMessage = String.format("还有%s展示设备信息", remainingCount)
                    ToastUtils.showShort(toastMessage)
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Tapping the info line hands it to copyText, which copies whatever text it currently
        // shows.
        findViewById<TextView>(R.id.app_info).setOnClickListener { view ->
            this@AboutActivity.copyText(findViewById<TextView>(R.id.app_info))
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }


}
