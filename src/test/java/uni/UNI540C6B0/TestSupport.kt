package uni.UNI540C6B0

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import io.dcloud.uniapp.runtime.UniNativeApp
import org.mozilla.javascript.Context
import org.mozilla.javascript.NativeJSON
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the app as the app runtime does: main with a UniNativeApp made from a plain Activity. */
fun startApp(): ActivityController<Activity> {
    val controller = Robolectric.buildActivity(Activity::class.java).setup()
    main(UniNativeApp(controller.get()))
    return controller
}

fun webViewOf(activity: Activity): WebView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView

fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The page's script engine: one Rhino scope with a minimal window, document and navigator. */
class PageScript {
    private val cx = Context.enter().apply { isInterpretedMode = true }
    private val scope = cx.initStandardObjects()
    private var answered: ValueCallback<String>? = null

    init {
        run("var window = this, self = this; window.addEventListener = function () {};" +
            "var document = { readyState: 'complete', addEventListener: function () {} };" +
            "var navigator = { userAgent: 'Mozilla/5.0 uni-app' };")
    }

    fun run(js: String): Any? = cx.evaluateString(scope, js, "page", 1, null)

    /** Runs the script last handed to the WebView, if not run yet, and answers it JSON-quoted, as a WebView does. */
    fun answer(view: WebView) {
        val shadow = shadowOf(view)
        val callback = shadow.lastEvaluatedJavascriptCallback
        if (callback == null || callback === answered) return
        answered = callback
        val result = run(shadow.lastEvaluatedJavascript)
        callback.onReceiveValue(NativeJSON.stringify(cx, scope, result, null, null) as? String ?: "null")
    }
}
