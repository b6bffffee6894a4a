package app.cydalix.packagelist

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app in its host, Robolectric, with the packages that -Dpackages names, and prints the
 * text of each node on the screen once the list has loaded: see the README. Not a test.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        launch(*System.getProperty("packages").orEmpty().split(',').filter { it.isNotBlank() }.toTypedArray())
        compose.waitUntil(10_000) {
            compose.onAllNodesWithText("Share").fetchSemanticsNodes().isNotEmpty() &&
                compose.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate))
                    .fetchSemanticsNodes().isEmpty()
        }
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .forEach { node -> println(node.config[SemanticsProperties.Text].joinToString(" ")) }
    }
}

/** Installs packages of these names on Robolectric's package manager, then launches the app. */
fun launch(vararg names: String): ActivityScenario<MainActivity> {
    val packageManager = ApplicationProvider.getApplicationContext<Application>().packageManager
    names.forEach { name ->
        shadowOf(packageManager).installPackage(
            PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name }
            }
        )
    }
    return ActivityScenario.launch(MainActivity::class.java)
}
