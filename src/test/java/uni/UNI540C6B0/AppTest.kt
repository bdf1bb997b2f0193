/*
 * Starts the app under Robolectric and checks the mounted page: a new app, the entry title and
 * styles, SITE_URL in the web-view, INJECT_JS handed to it, and no further script after the
 * Activity is destroyed.
 */
package uni.UNI540C6B0

import io.dcloud.uniapp.framework.__uniConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.chenghuaNativeTts.destroyTts

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @After
    fun stop() = destroyTts()

    @Test
    fun mainOpensTheIndexPageOnTheSite() {
        // runCatching gives null where getApp throws, so the comparison holds whether or not an
        // app was mounted before.
        val before = runCatching { getApp() }.getOrNull()
        val activity = startApp().get()
        assertEquals("星禾应用", activity.title)
        assertNotSame(before, getApp())
        assertSame(GenApp.styles, __uniConfig.getAppStyles())
        assertEquals(SITE_URL, shadowOf(webViewOf(activity)).lastLoadedUrl)
    }

    @Test
    fun pageInjectsTheScriptAndStopsPollingWhenDestroyed() {
        val controller = startApp()
        val web = shadowOf(webViewOf(controller.get()))
        assertTrue(web.lastEvaluatedJavascript == INJECT_JS)
        controller.pause().stop().destroy()
        // 1300 ms passes a whole 1200 ms poll period, so a poll still running would have replaced
        // the last evaluated script.
        idle(1300)
        assertTrue(web.lastEvaluatedJavascript == INJECT_JS)
    }
}
