/*
 * Runs INJECT_JS in a Rhino PageScript and checks the page side: speech calls queue folded text
 * for __chuaPull, and a window.__uniapp_x_ host receives the spoken text and navigateTo calls.
 */
package uni.UNI540C6B0

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: Rhino reads android.os.Build when it finds Android on the class path.
@RunWith(RobolectricTestRunner::class)
class InjectScriptTest {
    private val page = PageScript()
    private fun pull() = page.run("__chuaPull()")

    @Test
    fun speechSynthesisQueuesFoldedTextForThePull() {
        page.run(INJECT_JS)
        // ' a\n b ' folds to 'a b' and the blank text queues nothing, so one pull empties the
        // queue.
        page.run("speechSynthesis.speak(new SpeechSynthesisUtterance(' a\\n b ')); __chuaSpeak('  ')")
        assertEquals("a b", pull())
        assertEquals("", pull())
        // cancel empties the queue, so the queued 'x' is never pulled.
        page.run("__chuaSpeak('x'); speechSynthesis.cancel()")
        assertEquals("", pull())
        // t0 to t31 are queued, yet the first pull gives t1, so the oldest text was dropped.
        page.run("for (var i = 0; i < 32; i++) __chuaSpeak('t' + i)")
        assertEquals("t1", pull())
    }

    @Test
    fun bridgeHandsMessagesToTheHost() {
        page.run("var host = window.__uniapp_x_ = { posted: [], service: []," +
            "postMessage: function (m) { this.posted.push(m) }, postMessageToService: function (m) { this.service.push(m) } }")
        page.run(INJECT_JS)
        page.run("__chuaSpeak('hi'); uni.webView.navigateTo({ url: '/pages/a?q=1' })")
        assertEquals("{\"data\":{\"tts\":\"hi\"}}", page.run("host.posted[0]"))
        assertEquals("WEB_INVOKE_APPSERVICE navigateTo /pages/a?q=1",
            page.run("var m = JSON.parse(host.service[0]); m.type + ' ' + m.args.data.name + ' ' + m.args.data.arg.url"))
    }
}
