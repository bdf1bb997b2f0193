package uni.UNI540C6B0

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue.onPageReady
import io.dcloud.uniapp.vue.onUnload
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uM
import uts.sdk.modules.chenghuaNativeTts.destroyTts
import uts.sdk.modules.chenghuaNativeTts.startTts

/**
 * The index page: one web-view that shows the site at SITE_URL. Once the page is ready, the TTS
 * module injects INJECT_JS into the web-view and starts its poll; when the page is unloaded, the
 * module is torn down.
 */
open class GenPagesIndexIndex : VueComponent {
    constructor(__ins: ComponentInternalInstance, __props: Map<String, Any?>) : super(__ins) {
        onPageReady(fun() {
            startTts(this.`$refs`["web"], INJECT_JS)
        }, __ins)
        onUnload(fun() {
            destroyTts()
        }, __ins)
    }

    override fun `$render`(): Any? {
        return _cE("web-view", _uM("ref" to "web", "src" to SITE_URL))
    }

    companion object {
        var inheritAttrs = true
        var inject: Map<String, Any?> = Map()
        var props: Map<String, Any?> = Map()
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var emits: Map<String, Any?> = Map()
        var components: Map<String, Any?> = Map()
        val styles: Map<String, Any?> = Map()
    }
}
