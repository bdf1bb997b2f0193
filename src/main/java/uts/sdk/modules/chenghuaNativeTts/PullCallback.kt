/*
 * Takes the text returned by pollOnce's script, removes JSON quoting and escapes, and passes any
 * non-empty result to handleIncoming.
 */
package uts.sdk.modules.chenghuaNativeTts

import android.webkit.ValueCallback
import org.json.JSONTokener

open class PullCallback : ValueCallback<String?> {
  override fun onReceiveValue(value: String?) {
    if (value == null) { return }
    var txt = value.trim()
    // An empty result, a JavaScript null or an empty quoted string means no text is pending.
    if (txt == "" || txt == "null" || txt == "\"\"") { return }
    // evaluateJavascript hands back a JSON-quoted string
    if (txt.length > 1 && txt.startsWith("\"") && txt.endsWith("\"")) {
      txt = JSONTokener(txt).nextValue() as String
    }
    txt = txt.replace("\n", " ").trim()
    if (txt == "") { return }
    handleIncoming(txt)
  }
}
