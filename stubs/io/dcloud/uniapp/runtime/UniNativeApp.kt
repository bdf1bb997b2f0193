/*
 * Stand-in for the app runtime's native app: the Activity that the app is shown in.
 */
package io.dcloud.uniapp.runtime

import android.app.Activity
import io.dcloud.uts.UTSAndroid

class UniNativeApp(val activity: Activity) {
    init {
        UTSAndroid.appContext = activity.application
    }
}
