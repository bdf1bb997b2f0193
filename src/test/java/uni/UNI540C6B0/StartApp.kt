package uni.UNI540C6B0

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

/**
 * The start, not a test: does the app runtime's part under Robolectric and runs the page's script
 * in Rhino. Run it with `mvn -B -q test -Dtest=StartApp -Dpage="<script>"`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val config = UniAppConfig()
        println("${config.name} ${config.versionName} (${config.versionCode})")
        val activity = startApp().get()
        val web = webViewOf(activity)
        println("title: ${activity.title}")
        println("address: ${shadowOf(web).lastLoadedUrl}")
        val page = PageScript()
        page.answer(web)
        page.run(System.getProperty("page") ?: "speechSynthesis.speak(new SpeechSynthesisUtterance('你好，欢迎使用星禾应用。'));" +
            "window.__chuaSpeak('这是第二句。');")
        var spoken = 0
        repeat(20) {
            idle(1200)
            page.answer(web)
            val texts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList
            texts.drop(spoken).forEach { println("spoken: $it") }
            spoken = texts.size
        }
    }
}
