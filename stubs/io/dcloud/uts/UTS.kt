/*
 * Stand-in for the app runtime's UTS library (io.dcloud.uts): its collections over Kotlin's, the
 * JavaScript-style Number operators, Date.now, console.log, the app context, and timers that run
 * on the main Looper. Only the members that the project calls.
 */
package io.dcloud.uts

import android.content.Context
import android.os.Handler
import android.os.Looper

open class Map<K, V> : LinkedHashMap<K, V>()

open class UTSArray<E> : ArrayList<E>() {
    fun push(vararg items: E): Number {
        addAll(items.asList())
        return size
    }
}

open class UTSJSONObject : LinkedHashMap<String, Any?>()

fun <K, V> _uM(vararg pairs: Pair<K, V>): Map<K, V> = Map<K, V>().apply { putAll(pairs) }

fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject = UTSJSONObject().apply { putAll(pairs) }

// Numbers behave as JavaScript's: the arithmetic is done on doubles.
operator fun Number.plus(other: Number): Number = toDouble() + other.toDouble()

operator fun Number.minus(other: Number): Number = toDouble() - other.toDouble()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

// A whole number prints without a fraction, as in JavaScript: 1.0 is "1".
fun Number.toString(radix: Int): String {
    val d = toDouble()
    return if (d == Math.floor(d) && Math.abs(d) < 9.0E15) java.lang.Long.toString(d.toLong(), radix) else d.toString()
}

object Date {
    fun now(): Number = System.currentTimeMillis()
}

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))
}

object UTSAndroid {
    // Set by UniNativeApp to the application of the Activity that it was made with.
    internal var appContext: Context? = null

    fun getAppContext(): Context? = appContext
}

private val handler by lazy { Handler(Looper.getMainLooper()) }
private val timers = HashMap<Int, Runnable>()
// Timer ids count up from 1, so 0 never names a timer.
private var lastTimerId = 0

fun setTimeout(callback: () -> Unit, timeout: Number): Number {
    val id = ++lastTimerId
    val run = Runnable { timers.remove(id); callback() }
    timers[id] = run
    handler.postDelayed(run, timeout.toLong())
    return id
}

fun setInterval(callback: () -> Unit, timeout: Number): Number {
    val id = ++lastTimerId
    val run = object : Runnable {
        override fun run() {
            handler.postDelayed(this, timeout.toLong())
            callback()
        }
    }
    timers[id] = run
    handler.postDelayed(run, timeout.toLong())
    return id
}

fun clearInterval(id: Number) {
    timers.remove(id.toInt())?.let { handler.removeCallbacks(it) }
}
