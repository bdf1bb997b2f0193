package uni.UNI540C6B0

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uts.Map

/**
 * The app component. It has no lifecycle hooks and no styles of its own.
 */
open class GenApp(__ins: ComponentInternalInstance) : VueComponent(__ins) {
    companion object {
        val styles: Map<String, Any?> = Map()
    }
}

/**
 * The app object that main mounts and getApp() hands back. It holds no global data.
 */
open class GenUniApp
