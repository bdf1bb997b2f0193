/*
 * Stand-in for the app runtime's framework: the app config, the page routes and the mounted app.
 */
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

class UniPageMeta(val isQuit: Boolean)

class UniPageRoute(val path: String, val component: CreateVueComponent<*>, val meta: UniPageMeta, val style: Map<String, Any?>)

object __uniConfig {
    lateinit var getAppStyles: () -> Map<String, Any?>
    var entryPagePath: String = ""
    var globalStyle: Map<String, Any?> = Map()
    lateinit var getTabBarConfig: () -> Map<String, Any?>?
    var tabBar: Map<String, Any?>? = null
    var conditionUrl: String = ""
    var uniIdRouter: Map<String, Any?> = Map()
    var ready: Boolean = false
}

val __uniRoutes = UTSArray<UniPageRoute>()

// Set by VueApp.mount.
internal var mountedApp: Any? = null

fun getUniApp(): Any? = mountedApp
