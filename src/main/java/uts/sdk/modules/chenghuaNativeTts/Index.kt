/*
 * Bridges a WebView page to Android text-to-speech through state shared at module level. startTts
 * injects script into the page and starts a 1.2-second poll. Each poll pulls pending text, which
 * PullCallback unwraps and handleIncoming screens for repeats before speakText queues it on the
 * single engine. Speaking retries briefly if the engine is not ready yet. destroyTts stops the
 * poll, drops the page and shuts the engine down, so startTts must run again before new text is
 * spoken.
 */
package uts.sdk.modules.chenghuaNativeTts

import android.speech.tts.TextToSpeech
import android.webkit.WebView
import io.dcloud.uts.Date
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.clearInterval
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.minus
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.setInterval
import io.dcloud.uts.setTimeout
import io.dcloud.uts.toString
import java.util.Locale

var tts: TextToSpeech? = null
var webviewRef: WebView? = null
/**
 * Zero means no poll is running; startTts and destroyTts check this before clearing the interval.
 */
var pollTimer: Number = 0
/**
 * The rate is kept even while the engine is null so that ensureLang can apply it once the engine
 * exists.
 */
var rateVal: Number = 1.0
var lastText: String = ""
var lastTs: Number = 0
/**
 * Counts up on every speak attempt to give unique utterance ids such as "ch1" and "ch2".
 */
var seqNum: Number = 0

val initTts = fun(): Boolean {
  // A created engine counts as ready even if it has not finished binding; speakText relies on
  // retries for that gap.
  if (tts != null) { return true }
  try {
    val ctx = UTSAndroid.getAppContext()
    if (ctx == null) { return false }
    tts = TextToSpeech(ctx, null)
    // The engine binds asynchronously, so the language is applied again after a few delays
    setTimeout({ ensureLang() }, 300)
    setTimeout({ ensureLang() }, 1000)
    setTimeout({ ensureLang() }, 2500)
    return true
  } catch (e: Throwable) {
    console.log("[chenghua-tts] init failed")
    return false
  }
}

val speakText = fun(text: String?): Boolean {
  if (text == null) { return false }
  val s = text.trim()
  if (s == "") { return false }
  if (tts == null) { initTts() }
  ensureLang()
  if (speakOne(s)) { return true }
  // The retries run later, so the caller sees false even if a retry later succeeds.
  retrySpeak(s, 0)
  return false
}

val stopTts = fun() {
  try { tts?.stop() } catch (e: Throwable) {}
}

val destroyTts = fun() {
  if (!numberEquals(pollTimer, 0)) { clearInterval(pollTimer); pollTimer = 0 }
  webviewRef = null
  val t = tts
  if (t != null) { try { t.stop(); t.shutdown() } catch (e: Throwable) {} }
  tts = null
}

val setSpeechRate = fun(rate: Number) {
  rateVal = rate
  val t = tts
  if (t != null) {
    try { t.setSpeechRate(rate.toFloat()) } catch (e: Throwable) {}
  }
}

val startTts = fun(
  webview: Any?,
  js: String
): Boolean {
  initTts()
  val view = webview as WebView
  webviewRef = view
  try {
    view.evaluateJavascript(js, NoopCallback())
  } catch (e: Throwable) {
    console.log("[chenghua-tts] inject failed")
  }
  // Clearing the old interval first means repeated startTts calls never leave two polls running.
  if (!numberEquals(pollTimer, 0)) { clearInterval(pollTimer) }
  pollTimer = setInterval({ pollOnce() }, 1200)
  return true
}

fun ensureLang()
{
  val t = tts ?: return
  try {
    val r = t.setLanguage(Locale.CHINA)
    // If data for Chinese (China) is missing or unsupported, the device's default locale is used
    // instead.
    if (r == TextToSpeech.LANG_MISSING_DATA || r == TextToSpeech.LANG_NOT_SUPPORTED) {
      t.setLanguage(Locale.getDefault())
    }
    t.setSpeechRate(rateVal.toFloat())
  } catch (e: Throwable) { console.log("[chenghua-tts] setLanguage failed") }
}

fun speakOne(text: String): Boolean
{
  val t = tts ?: return false
  try {
    seqNum = seqNum + 1
    val utteranceId = "ch" + seqNum.toString(10)
    // QUEUE_ADD appends to the queue, so a new text waits for the current one instead of cutting
    // it off.
    val r = t.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId)
    return r == TextToSpeech.SUCCESS
  } catch (e: Throwable) {
    return false
  }
}

fun retrySpeak(text: String, times: Number)
{
  // There are at most 10 retries, 400 ms apart, so the text is dropped after about 4 seconds.
  if (times >= 10) { return }
  setTimeout({
    // If destroyTts ran in the meantime, the retry chain ends.
    if (tts == null) { return@setTimeout }
    if (!speakOne(text)) retrySpeak(text, times + 1)
  }, 400)
}

fun handleIncoming(text: String)
{
  val now = Date.now()
  // Skip the same text arriving again within 3 seconds
  if (text == lastText && (now - lastTs) < 3000) { return }
  lastText = text
  lastTs = now
  speakText(text)
}

// Pulls pending text from the page; the result goes to PullCallback
fun pollOnce()
{
  val view = webviewRef
  if (view != null) {
    try {
      view.evaluateJavascript("window.__chuaPull?window.__chuaPull():''", PullCallback())
    } catch (e: Throwable) {}
  }
}
