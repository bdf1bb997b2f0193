/*
 * Discards the result of the script that startTts injects.
 */
package uts.sdk.modules.chenghuaNativeTts

import android.webkit.ValueCallback

open class NoopCallback : ValueCallback<String?> {
  override fun onReceiveValue(value: String?) {
  }
}
