/*
 * Boots the native app. main turns on style isolation, pushes the single index page route and
 * fills the global config, and only then builds the Vue app from GenAppClass and mounts it with a
 * new GenUniApp. GenAppClass and GenPagesIndexIndexClass each pair an options lambda with a lambda
 * that wraps the framework instance in the generated component class. The functions share state
 * only through the framework's __uniRoutes and __uniConfig, which are written before the app is
 * mounted. INJECT_JS holds a script for web pages that sets up a uni web-view bridge and replaces
 * speechSynthesis with a text queue, read through __chuaPull or posted through
 * uni.webView.postMessage.
 */
package uni.UNI540C6B0

import io.dcloud.uniapp.framework.UniPageMeta
import io.dcloud.uniapp.framework.UniPageRoute
import io.dcloud.uniapp.framework.__uniConfig
import io.dcloud.uniapp.framework.__uniRoutes
import io.dcloud.uniapp.framework.getUniApp
import io.dcloud.uniapp.runtime.UniNativeApp
import io.dcloud.uniapp.vue.CreateVueAppComponent
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueApp
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue.createSSRApp
import io.dcloud.uniapp.vue.enableStyleIsolation
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uM
import io.dcloud.uts._uO

// Lets the framework fetch the app-level styles on demand
val appStylesSetup = run {
    // The assignment makes the value of appStylesSetup Unit. It runs only when this top-level value
    // is initialised, and the lambda reads GenApp.styles again on every call.
    __uniConfig.getAppStyles = {
        GenApp.styles
    }
}

/**
 * Builds the root app component from two lambdas: the first gives the component options when
 * asked, and the second turns each framework instance it receives into a GenApp.
 */
val GenAppClass = CreateVueAppComponent<GenApp>(GenApp::class.java, {
    // The app component takes no injections, props or emits, so every map and the cast-key array
    // are empty. Its styles are the same GenApp.styles that appStylesSetup hands to the framework,
    // so both places see one style source.
    return@CreateVueAppComponent VueComponentOptions(type = "app", name = "", inheritAttrs = true, inject = Map(), props = Map(), propsNeedCastKeys = UTSArray(), emits = Map(), components = Map(), styles = GenApp.styles)
}, { instance ->
    return@CreateVueAppComponent GenApp(instance)
})

// Script injected into web pages: the uni web-view bridge plus a speechSynthesis shim
val INJECT_JS: String = "!function(e,n){\"object\"==typeof exports&&\"undefined\"!=typeof module?module.exports=n():\"function\"==typeof define&&define.amd?define(n):(e=e||self).uni=n()}(this,(function(){\"use strict\";try{var e={};Object.defineProperty(e,\"passive\",{get:function(){!0}}),window.addEventListener(\"test-passive\",null,e)}catch(e){}var n=Object.prototype.hasOwnProperty;function i(e,i){return n.call(e,i)}var t=[];function o(){return window.__dcloud_weex_postMessage||window.__dcloud_weex_}function a(){return window.__uniapp_x_postMessage||window.__uniapp_x_}var r=function(e,n){var i={options:{timestamp:+new Date},name:e,arg:n};if(a()){if(\"postMessage\"===e){var r={data:n};return window.__uniapp_x_postMessage?window.__uniapp_x_postMessage(r):window.__uniapp_x_.postMessage(JSON.stringify(r))}var d={type:\"WEB_INVOKE_APPSERVICE\",args:{data:i,webviewIds:t}};window.__uniapp_x_postMessage?window.__uniapp_x_postMessageToService(d):window.__uniapp_x_.postMessageToService(JSON.stringify(d))}else if(o()){if(\"postMessage\"===e){var s={data:[n]};return window.__dcloud_weex_postMessage?window.__dcloud_weex_postMessage(s):window.__dcloud_weex_.postMessage(JSON.stringify(s))}var w={type:\"WEB_INVOKE_APPSERVICE\",args:{data:i,webviewIds:t}};window.__dcloud_weex_postMessage?window.__dcloud_weex_postMessageToService(w):window.__dcloud_weex_.postMessageToService(JSON.stringify(w))}else{if(!window.plus)return window.parent.postMessage({type:\"WEB_INVOKE_APPSERVICE\",data:i,pageId:\"\"},\"*\");if(0===t.length){var u=plus.webview.currentWebview();if(!u)throw new Error(\"plus.webview.currentWebview() is undefined\");var g=u.parent(),v=\"\";v=g?g.id:u.id,t.push(v)}if(plus.webview.getWebviewById(\"__uniapp__service\"))plus.webview.postMessageToUniNView({type:\"WEB_INVOKE_APPSERVICE\",args:{data:i,webviewIds:t}},\"__uniapp__service\");else{var c=JSON.stringify(i);plus.webview.getLaunchWebview().evalJS('UniPlusBridge.subscribeHandler(\"'.concat(\"WEB_INVOKE_APPSERVICE\",'\",').concat(c,\",\").concat(JSON.stringify(t),\");\"))}}},d={navigateTo:function(){var e=arguments.length>0&&void 0!==arguments[0]?arguments[0]:{},n=e.url;r(\"navigateTo\",{url:encodeURI(n)})},navigateBack:function(){var e=arguments.length>0&&void 0!==arguments[0]?arguments[0]:{},n=e.delta;r(\"navigateBack\",{delta:parseInt(n)||1})},switchTab:function(){var e=arguments.length>0&&void 0!==arguments[0]?arguments[0]:{},n=e.url;r(\"switchTab\",{url:encodeURI(n)})},reLaunch:function(){var e=arguments.length>0&&void 0!==arguments[0]?arguments[0]:{},n=e.url;r(\"reLaunch\",{url:encodeURI(n)})},redirectTo:function(){var e=arguments.length>0&&void 0!==arguments[0]?arguments[0]:{},n=e.url;r(\"redirectTo\",{url:encodeURI(n)})},getEnv:function(e){a()?e({uvue:!0}):o()?e({nvue:!0}):window.plus?e({plus:!0}):e({h5:!0})},postMessage:function(){var e=arguments.length>0&&void 0!==arguments[0]?arguments[0]:{};r(\"postMessage\",e.data||{})}},s=/uni-app/i.test(navigator.userAgent),w=/Html5Plus/i.test(navigator.userAgent),u=/complete|loaded|interactive/;var g=window.my&&navigator.userAgent.indexOf([\"t\",\"n\",\"e\",\"i\",\"l\",\"C\",\"y\",\"a\",\"p\",\"i\",\"l\",\"A\"].reverse().join(\"\"))>-1;var v=window.swan&&window.swan.webView&&/swan/i.test(navigator.userAgent);var c=window.qq&&window.qq.miniProgram&&/QQ/i.test(navigator.userAgent)&&/miniProgram/i.test(navigator.userAgent);var p=window.tt&&window.tt.miniProgram&&/toutiaomicroapp/i.test(navigator.userAgent);var _=window.wx&&window.wx.miniProgram&&/micromessenger/i.test(navigator.userAgent)&&/miniProgram/i.test(navigator.userAgent);var m=window.qa&&/quickapp/i.test(navigator.userAgent);var f=window.ks&&window.ks.miniProgram&&/micromessenger/i.test(navigator.userAgent)&&/miniProgram/i.test(navigator.userAgent);var l=window.tt&&window.tt.miniProgram&&/Lark|Feishu/i.test(navigator.userAgent);var E=window.jd&&window.jd.miniProgram&&/micromessenger/i.test(navigator.userAgent)&&/miniProgram/i.test(navigator.userAgent);var x=window.xhs&&window.xhs.miniProgram&&/xhsminiapp/i.test(navigator.userAgent);for(var S,h=function(){window.UniAppJSBridge=!0,document.dispatchEvent(new CustomEvent(\"UniAppJSBridgeReady\",{bubbles:!0,cancelable:!0}))},y=[function(e){if(s||w)return window.__uniapp_x_postMessage||window.__uniapp_x_||window.__dcloud_weex_postMessage||window.__dcloud_weex_?document.addEventListener(\"DOMContentLoaded\",e):window.plus&&u.test(document.readyState)?setTimeout(e,0):document.addEventListener(\"plusready\",e),d},function(e){if(_)return window.WeixinJSBridge&&window.WeixinJSBridge.invoke?setTimeout(e,0):document.addEventListener(\"WeixinJSBridgeReady\",e),window.wx.miniProgram},function(e){if(c)return window.QQJSBridge&&window.QQJSBridge.invoke?setTimeout(e,0):document.addEventListener(\"QQJSBridgeReady\",e),window.qq.miniProgram},function(e){if(g){document.addEventListener(\"DOMContentLoaded\",e);var n=window.my;return{navigateTo:n.navigateTo,navigateBack:n.navigateBack,switchTab:n.switchTab,reLaunch:n.reLaunch,redirectTo:n.redirectTo,postMessage:n.postMessage,getEnv:n.getEnv}}},function(e){if(v)return document.addEventListener(\"DOMContentLoaded\",e),window.swan.webView},function(e){if(p)return document.addEventListener(\"DOMContentLoaded\",e),window.tt.miniProgram},function(e){if(m){window.QaJSBridge&&window.QaJSBridge.invoke?setTimeout(e,0):document.addEventListener(\"QaJSBridgeReady\",e);var n=window.qa;return{navigateTo:n.navigateTo,navigateBack:n.navigateBack,switchTab:n.switchTab,reLaunch:n.reLaunch,redirectTo:n.redirectTo,postMessage:n.postMessage,getEnv:n.getEnv}}},function(e){if(f)return window.WeixinJSBridge&&window.WeixinJSBridge.invoke?setTimeout(e,0):document.addEventListener(\"WeixinJSBridgeReady\",e),window.ks.miniProgram},function(e){if(l)return document.addEventListener(\"DOMContentLoaded\",e),window.tt.miniProgram},function(e){if(E)return window.JDJSBridgeReady&&window.JDJSBridgeReady.invoke?setTimeout(e,0):document.addEventListener(\"JDJSBridgeReady\",e),window.jd.miniProgram},function(e){if(x)return window.xhs.miniProgram},function(e){return document.addEventListener(\"DOMContentLoaded\",e),d}],M=0;M<y.length&&!(S=y[M](h));M++);S||(S={});var P=\"undefined\"!=typeof uni?uni:{};if(!P.navigateTo)for(var b in S)i(S,b)&&(P[b]=S[b]);return P.webView=S,P}));\n\n\n/* ===== 星禾 APP：把网页的 speechSynthesis 接管为「原生离线 TTS」=====\n   Android WebView 不支持 speechSynthesis 发声，这里把它重定向：\n   网页调用 speechSynthesis.speak(u) -> 文本进队列 __chuaQ\n   -> ① uni.webView.postMessage 通知外壳（官方桥）\n   -> ② 外壳每 1.2s 调 __chuaPull() 取文本（兜底通道）\n   网页源码无需任何改动。也可主动调用 window.__chuaSpeak('文本') 朗读任意内容。 */\n;(function () {\n  if (window.__chuaTtsHooked) { return; }\n  window.__chuaTtsHooked = true;\n\n  var Q = [];\n  window.__chuaQ = Q;\n\n  window.__chuaPull = function () {\n    if (!Q.length) { return ''; }\n    var t = Q.shift();\n    return t == null ? '' : String(t);\n  };\n\n  function push(t) {\n    try {\n      t = String(t == null ? '' : t).replace(/[\\r\\n\\t]+/g, ' ').replace(/\\s+/g, ' ').trim();\n      if (!t) { return; }\n      if (Q.length > 30) { Q.shift(); }\n      Q.push(t);\n      try {\n        if (window.uni && window.uni.webView && window.uni.webView.postMessage) {\n          window.uni.webView.postMessage({ data: { tts: t } });\n        }\n      } catch (e) { }\n    } catch (e) { }\n  }\n  window.__chuaSpeak = push;\n\n  var shim = {\n    speaking: false, pending: false, paused: false, onvoiceschanged: null,\n    speak: function (u) { if (u && u.text) { push(u.text); } },\n    cancel: function () { Q.length = 0; },\n    pause: function () { },\n    resume: function () { },\n    getVoices: function () { return []; },\n    addEventListener: function () { },\n    removeEventListener: function () { },\n    dispatchEvent: function () { return true; }\n  };\n\n  try {\n    Object.defineProperty(window, 'speechSynthesis', {\n      configurable: true, enumerable: false,\n      get: function () { return shim; },\n      set: function () { }\n    });\n  } catch (e) {\n    try { window.speechSynthesis = shim; } catch (e2) { }\n  }\n\n  if (!window.SpeechSynthesisUtterance) {\n    window.SpeechSynthesisUtterance = function (t) {\n      this.text = t; this.lang = 'zh-CN'; this.rate = 1; this.volume = 1;\n    };\n  }\n  if (!window.SpeechSynthesisVoice) {\n    window.SpeechSynthesisVoice = function () { };\n  }\n})();\n"

// The address of the site that the index page shows. Point it at the site here, or start with
// -Dsite.url=...; by default it is a server on this machine.
val SITE_URL: String = System.getProperty("site.url") ?: "http://localhost:8080/"

/**
 * Registers the index page the same way as GenAppClass, except that the instance lambda also
 * receives the page props and passes them to the constructor. definePageRoutes uses this value as
 * the component of the pages/index/index route.
 */
val GenPagesIndexIndexClass = CreateVueComponent<GenPagesIndexIndex>(GenPagesIndexIndex::class.java, {
    // Unlike the app options, which fix inheritAttrs to true and leave every map empty, each
    // option here is read from GenPagesIndexIndex's own static members, so changes to the page's
    // props or styles belong in that class.
    return@CreateVueComponent VueComponentOptions(type = "page", name = "", inheritAttrs = GenPagesIndexIndex.inheritAttrs, inject = GenPagesIndexIndex.inject, props = GenPagesIndexIndex.props, propsNeedCastKeys = GenPagesIndexIndex.propsNeedCastKeys, emits = GenPagesIndexIndex.emits, components = GenPagesIndexIndex.components, styles = GenPagesIndexIndex.styles)
}, { instance, props ->
    return@CreateVueComponent GenPagesIndexIndex(instance, props)
})

/**
 * The url has no leading slash, which matches the route path registered in definePageRoutes.
 */
val __uniLaunchPage: Map<String, Any?> = _uM(
    "url" to "pages/index/index",
    "style" to _uM(
        "navigationBarTitleText" to "星禾应用"
    )
)
/**
 * Wraps the SSR app under the key app. main reads that exact key and casts the result to VueApp,
 * so a renamed key would give null there and the cast would throw.
 */
fun createApp(): UTSJSONObject {
    return _uO(
        "app" to createSSRApp(GenAppClass)
    )
}

/**
 * The order of calls matters: the route and the config are written to the shared framework objects
 * before the Vue app is created, so both are in place by the time mount runs.
 */
fun main(app: UniNativeApp) {
    enableStyleIsolation()
    definePageRoutes()
    defineAppConfig()
    // A non-null cast, so a missing entry or an object of another type throws here instead of
    // mounting.
    val vueApp = createApp()["app"] as VueApp
    // mount receives the native handle passed into main together with a newly created GenUniApp,
    // the same type that getApp casts back to.
    vueApp.mount(app, GenUniApp())
}

/**
 * Adds the only route. Its path has no leading slash, matching the url of __uniLaunchPage, while
 * entryPagePath in defineAppConfig names the same page with one. Its title repeats the
 * navigationBarTitleText of globalStyle and of the launch page, so changing the title means
 * editing all three.
 */
fun definePageRoutes() {
    __uniRoutes.push(UniPageRoute(path = "pages/index/index", component = GenPagesIndexIndexClass, meta = UniPageMeta(true), style = _uM("navigationBarTitleText" to "星禾应用")))
}

fun defineAppConfig() {
    // Here the path carries a leading slash, unlike the route path and the launch url, although
    // all three name pages/index/index.
    __uniConfig.entryPagePath = "/pages/index/index"
    // The navigation bar and the page background share one colour, #357abd, and the bar text is
    // white over it.
    __uniConfig.globalStyle = _uM("navigationBarTextStyle" to "white", "navigationBarBackgroundColor" to "#357abd", "navigationBarTitleText" to "星禾应用", "backgroundColor" to "#357abd")
    // Always returns null, so the tabBar assigned from it below is null as well and the app gets
    // no tab bar config.
    __uniConfig.getTabBarConfig = fun(): Map<String, Any?>? {
        return null
    }
    __uniConfig.tabBar = __uniConfig.getTabBarConfig()
    // The condition url is set to empty and the uniId router to an empty map, so neither value
    // comes from any other config source.
    __uniConfig.conditionUrl = ""
    __uniConfig.uniIdRouter = Map()
    // Set last, only after every other field of __uniConfig in this function has been assigned.
    __uniConfig.ready = true
}

/**
 * Casts whatever getUniApp returns to GenUniApp, the class that main mounts with. A null or an
 * object of any other type makes the cast throw.
 */
fun getApp(): GenUniApp {
    return getUniApp() as GenUniApp
}
