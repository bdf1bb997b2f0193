/*
 * Stand-in for the app runtime's Vue layer. It renders no styles and no element but web-view:
 * mount opens the entry page, whose web-view becomes a real WebView that is the Activity's
 * content, then runs the page's ready hooks; the unload hooks run when the Activity is destroyed.
 */
package io.dcloud.uniapp.vue

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.webkit.WebView
import io.dcloud.uniapp.framework.__uniConfig
import io.dcloud.uniapp.framework.__uniRoutes
import io.dcloud.uniapp.framework.mountedApp
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

class ComponentInternalInstance {
    internal val readyHooks = ArrayList<() -> Unit>()
    internal val unloadHooks = ArrayList<() -> Unit>()
}

open class VueComponent(val __ins: ComponentInternalInstance) {
    // Filled at mount with the Android view of each rendered element that has a "ref".
    val `$refs` = Map<String, Any?>()

    open fun `$render`(): Any? = null
}

class VNode(val type: String, val props: Map<String, Any?>)

fun _cE(type: String, props: Map<String, Any?>): VNode = VNode(type, props)

fun onPageReady(hook: () -> Unit, __ins: ComponentInternalInstance) {
    __ins.readyHooks.add(hook)
}

fun onUnload(hook: () -> Unit, __ins: ComponentInternalInstance) {
    __ins.unloadHooks.add(hook)
}

class VueComponentOptions(val type: String, val name: String, val inheritAttrs: Boolean, val inject: Map<String, Any?>, val props: Map<String, Any?>, val propsNeedCastKeys: UTSArray<String>, val emits: Map<String, Any?>, val components: Map<String, Any?>, val styles: Map<String, Any?>)

class CreateVueAppComponent<T : VueComponent>(clazz: Class<T>, val options: () -> VueComponentOptions, val factory: (ComponentInternalInstance) -> T)

class CreateVueComponent<T : VueComponent>(clazz: Class<T>, val options: () -> VueComponentOptions, val factory: (ComponentInternalInstance, Map<String, Any?>) -> T)

// Style isolation matters only to a renderer of styles, which this stand-in is not.
fun enableStyleIsolation() {}

fun createSSRApp(component: CreateVueAppComponent<*>): VueApp = VueApp(component)

class VueApp(private val component: CreateVueAppComponent<*>) {
    fun mount(app: UniNativeApp, uniApp: Any) {
        mountedApp = uniApp
        // Each component's options are built, as the runtime does; none of them is used here.
        component.options()
        component.factory(ComponentInternalInstance())
        val path = __uniConfig.entryPagePath.removePrefix("/")
        val route = __uniRoutes.first { it.path == path }
        route.component.options()
        val ins = ComponentInternalInstance()
        val page = route.component.factory(ins, Map())
        val activity = app.activity
        activity.title = route.style["navigationBarTitleText"] as String?
        val node = page.`$render`() as VNode?
        if (node?.type == "web-view") {
            val view = WebView(activity)
            view.loadUrl(node.props["src"] as String)
            activity.setContentView(view)
            (node.props["ref"] as String?)?.let { page.`$refs`[it] = view }
        }
        ins.readyHooks.forEach { it() }
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                if (a !== activity) return
                a.application.unregisterActivityLifecycleCallbacks(this)
                ins.unloadHooks.forEach { it() }
            }
            override fun onActivityCreated(a: Activity, state: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
        })
    }
}
