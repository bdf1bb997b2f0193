/*
 * Tests the TTS module's functions against Robolectric's shadow TextToSpeech: the pull callback
 * speaks decoded JSON text and skips blanks and repeats within 3 seconds; speakText refuses blanks
 * and retries; stop and destroy reach the engine; one poll runs per start; and rate and language
 * are set. The module-level tts and lastText carry over between calls, so @After tears the module
 * down and resets lastText.
 */
package uts.sdk.modules.chenghuaNativeTts

import android.app.Activity
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.webkit.ValueCallback
import android.webkit.WebView
import io.dcloud.uniapp.runtime.UniNativeApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.util.ReflectionHelpers
import uni.UNI540C6B0.idle
import uni.UNI540C6B0.startApp
import uni.UNI540C6B0.webViewOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SpeechTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * UniNativeApp sets UTSAndroid's app context to this Activity's application.
     */
    init { UniNativeApp(activity) }
    private fun engine() = shadowOf(tts)

    @After
    fun stop() {
        destroyTts()
        lastText = ""
    }

    @Test
    fun pollSpeaksEachPulledTextOnceWithin3Seconds() {
        val web = shadowOf(webViewOf(startApp().get()))
        idle(1200)
        // One 1200 ms idle lets the poll hand the WebView its pull expression once.
        assertTrue(web.lastEvaluatedJavascript == "window.__chuaPull?window.__chuaPull():''")
        val pull = web.lastEvaluatedJavascriptCallback as PullCallback
        pull.onReceiveValue("\"你好\"")
        assertEquals(listOf("你好"), engine().spokenTextList)
        assertEquals(TextToSpeech.QUEUE_ADD, engine().queueMode)
        // The same text again at once is skipped; after 3 s it is spoken again, while null, 'null'
        // and blank answers are skipped.
        pull.onReceiveValue("\"你好\"")
        idle(3000)
        pull.onReceiveValue("\"你好\"")
        listOf(null, "null", "\"\"", "\"  \"").forEach { pull.onReceiveValue(it) }
        // JSON escapes are decoded and the newline becomes a space: this answer yields say "hi"
        // now, and the next one yields C:\new <b>.
        pull.onReceiveValue("\"say \\\"hi\\\"\\nnow\"")
        pull.onReceiveValue("\"C:\\\\new \\u003Cb\\u003E\"")
        assertEquals(listOf("你好", "你好", "say \"hi\" now", "C:\\new <b>"), engine().spokenTextList)
    }

    @Test
    fun speakTextRefusesBlankAndRetriesWhileTheEngineRefuses() {
        assertFalse(speakText(null))
        assertFalse(speakText("  "))
        initTts()
        // A shut-down engine refuses speak, so speakText returns false; the fresh engine set next
        // speaks the text within 400 ms.
        tts!!.shutdown()
        assertFalse(speakText("再试"))
        tts = TextToSpeech(activity, null)
        idle(400)
        assertEquals(listOf("再试"), engine().spokenTextList)
    }

    @Test
    fun stopAndDestroyReachTheEngine() {
        initTts()
        stopTts()
        assertTrue(engine().isStopped)
        val engine = engine()
        destroyTts()
        assertTrue(engine.isShutdown)
    }

    @Test
    fun oneRunningPollUntilDestroyed() {
        var pulls = 0
        val web = object : WebView(activity) {
            override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
                if (callback is PullCallback) pulls++
            }
        }
        startTts(web, "")
        // A second start while a poll runs adds no poll: one pull after 1200 ms, and none after
        // destroy.
        startTts(web, "")
        idle(1200)
        assertEquals(1, pulls)
        destroyTts()
        idle(1200)
        assertEquals(1, pulls)
    }

    @Test
    fun languageIsChineseWhereTheEngineHasItAndTheRateIsKept() {
        setSpeechRate(1.5)
        initTts()
        idle(300)
        assertEquals(Locale.getDefault(), engine().currentLanguage)
        // setSpeechRate(1.5) shows as 150 in the engine's rate parameter, so the rate was kept
        // through initTts.
        assertEquals(150, ReflectionHelpers.getField<Bundle>(tts, "mParams").getInt("rate"))
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA)
        ensureLang()
        assertEquals(Locale.CHINA, engine().currentLanguage)
    }
}
