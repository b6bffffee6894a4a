/*
 * Robolectric tests that launch MainActivity over fake installed packages and check the screen
 * through Compose semantics: the title and one row per package, case-insensitive filtering down to
 * an empty list, the share intent built from the shown rows, and each preview state. Each test
 * assigns scenario so that close can shut the activity afterwards.
 */
package app.cydalix.packagelist

import android.app.Application
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.cydalix.packagelist.ui.MainScreenPreviewError
import app.cydalix.packagelist.ui.MainScreenPreviewLoading
import app.cydalix.packagelist.ui.MainScreenPreviewSuccess
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Used to find the app's own package name and to read the activities it starts.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Every test must assign this before close runs, or reading the lateinit property throws.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    // An activity left open keeps Compose busy in the next test.
    @After
    fun close() = scenario.close()

    /**
     * Polls for up to 5000 ms until text is shown and, when gone is given, that text is absent;
     * otherwise waitUntil fails the test.
     */
    private fun waitFor(text: String, gone: String? = null) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() &&
            (gone == null || compose.onAllNodesWithText(gone).fetchSemanticsNodes().isEmpty())
    }

    // Types the query once the list has loaded, and waits until it hides org.other.gamma.
    private fun launchFiltered(query: String) {
        scenario = launch("com.example.alpha", "com.example.beta", "org.other.gamma")
        waitFor("org.other.gamma")
        // Matches the filter field as the node with a set-text action; onNode fails if more than
        // one node matches.
        compose.onNode(hasSetTextAction()).performTextInput(query)
        waitFor("com.example.alpha", gone = "org.other.gamma")
    }

    @Test
    fun launchShowsTitleAndOneRowPerPackage() {
        scenario = launch("com.example.alpha", "org.other.gamma")
        waitFor("com.example.alpha")
        compose.onNodeWithText("Package List v1.0").assertExists()
        compose.onNodeWithText("org.other.gamma").assertExists()
        // The app's own package is listed beside the installed ones.
        compose.onNodeWithText(app.packageName).assertExists()
    }

    @Test
    fun filterIgnoresCaseAndShowsEmptyList() {
        launchFiltered("ExAmPLE")
        compose.onNodeWithText("com.example.beta").assertExists()
        // "ExAmPLE" matches the two com.example packages whatever the case, but neither
        // org.other.gamma nor the app's own package.
        compose.onNodeWithText(app.packageName).assertDoesNotExist()
        // Replacement instead of input, so the query becomes "nothing" rather than
        // "ExAmPLEnothing".
        compose.onNode(hasSetTextAction()).performTextReplacement("nothing")
        waitFor("Empty list")
    }

    @Test
    fun shareSendsShownNamesOnePerLine() {
        launchFiltered("example")
        compose.onNodeWithText("Share").performClick()
        // Takes the next intent the application started, which should be the chooser.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the real send intent as its EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("List of all installed packages", send.getStringExtra(Intent.EXTRA_SUBJECT))
        // Only the two rows left by the filter, in shown order, joined by newlines.
        assertEquals("com.example.alpha\ncom.example.beta", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun previewsRenderEachState() {
        // Launched with no extra packages only to host the preview content.
        scenario = launch()
        scenario.onActivity { it.setContent { MainScreenPreviewSuccess() } }
        waitFor("com.example.mail")
        compose.onNodeWithText("org.example.notes").assertExists()
        scenario.onActivity { it.setContent { MainScreenPreviewError() } }
        compose.onNodeWithText("Something gets wrong :(").assertExists()
        // The progress indicator's animation never ends: frames are advanced by hand from here.
        compose.mainClock.autoAdvance = false
        scenario.onActivity { it.setContent { MainScreenPreviewLoading() } }
        // Lets the loading content compose, then one manual frame draws the indicator so its
        // semantics exist.
        compose.waitForIdle()
        compose.mainClock.advanceTimeByFrame()
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()
    }
}
