/*
 * Drives MainScreen with fixed results for previews: three ApplicationInfo objects carrying only a
 * package name for success, plus the loading and error states, with callbacks that do nothing.
 */
package app.cydalix.packagelist.ui

import android.content.pm.ApplicationInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.cydalix.packagelist.repo.Result
import kotlinx.coroutines.flow.MutableStateFlow

/** MainScreen in each state of its result, for the previews; share and filter do nothing. */
@Composable
fun PreviewSuccessContent() {
    PreviewContent(
        Result.success(
            listOf("com.example.mail", "com.example.maps", "org.example.notes").map { name ->
                ApplicationInfo().apply { packageName = name }
            }
        )
    )
}

@Composable
fun PreviewLoadingContent() {
    PreviewContent(Result.loading())
}

@Composable
fun PreviewErrorContent() {
    PreviewContent(Result.error())
}

@Composable
private fun PreviewContent(result: Result<List<ApplicationInfo>>) {
    // remember keeps one flow across recompositions, so MainScreen keeps collecting the same
    // stream.
    MainScreen(
        stateFlowResult = remember { MutableStateFlow(result) },
        onShare = {},
        onFilter = {}
    )
}
