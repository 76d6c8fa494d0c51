/*
 * Keeps one router instance whose only job is to give out PolicyService. Each open call builds a
 * view intent from a string resource and starts it from the given activity. When no installed app
 * can show the link, startActivity throws ActivityNotFoundException.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.midaza.shortvideo.greathit.R

class AppRouter private constructor() {
    fun getPolicyService(): PolicyService = PolicyService

    /**
     * Opens the policy documents, whose addresses are settings in strings.xml, in a viewer.
     */
    object PolicyService {
        fun openUserAgreement(activity: Activity) = open(activity, R.string.user_agreement_url)

        fun openPrivacyPolicy(activity: Activity) = open(activity, R.string.privacy_policy_url)

        private fun open(activity: Activity, urlRes: Int) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlRes))))
        }
    }

    companion object {
        private val instance = AppRouter()

        fun getInstance(): AppRouter = instance
    }
}
