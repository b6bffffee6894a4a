/*
 * Renders a screen for a list of ApplicationInfo entries held in a Result: a title, a filter
 * field, a Share button, then a body chosen by the Result's status. Each edit to the filter text
 * is handed to onFilter, and the screen shows whatever Result the StateFlow emits next, so
 * filtering happens outside this function and comes back through the flow. The three previews wrap
 * preview content in the app theme for the success, loading and error cases.
 */
package app.cydalix.packagelist.ui

import android.content.pm.ApplicationInfo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.cydalix.packagelist.repo.Result
import app.cydalix.packagelist.ui.theme.CenterColumnProgress
import app.cydalix.packagelist.ui.theme.CenterColumnText
import app.cydalix.packagelist.ui.theme.PackageListTheme
import kotlinx.coroutines.flow.StateFlow

@Composable
fun MainScreen(
    stateFlowResult: StateFlow<Result<List<ApplicationInfo>>>,
    onShare: () -> Unit,
    onFilter: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "Package List v1.0",
            modifier = Modifier.padding(8.dp),
            style = MaterialTheme.typography.titleLarge
        )
        HorizontalDivider()

        // remember keeps the typed text across recompositions; the field shows this local value,
        // not anything read back from the flow.
        var filter by remember { mutableStateOf("") }
        OutlinedTextField(
            value = filter,
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 0.dp)
                .fillMaxWidth(),
            onValueChange = {
                filter = it
                onFilter(filter)
            },
            label = { Text("Filter") },
            singleLine = true
        )

        Button(
            onClick = { onShare() },
            modifier = Modifier
                .padding(horizontal = 4.dp, vertical = 0.dp)
                .fillMaxWidth()
        ) {
            Text("Share")
        }

        // collectAsState recomposes this screen on every new emission, starting from the flow's
        // current value.
        val result by stateFlowResult.collectAsState()
        // Copied into a local val so the null check below can smart-cast it to a non-null list.
        val data = result.data
        // Success needs non-null data: a SUCCESS result with null data falls through to the
        // progress indicator, as does any status other than ERROR.
        if (result.status == Result.Status.SUCCESS && data != null) {
            if (data.isEmpty()) {
                CenterColumnText("Empty list")
            } else {
                // LazyColumn composes only the rows on screen, one PackageItem per entry.
                LazyColumn {
                    items(data) { item ->
                        PackageItem(item)
                    }
                }
            }
        } else if (result.status == Result.Status.ERROR) {
            CenterColumnText("Something gets wrong :(")
        } else {
            CenterColumnProgress()
        }
    }
}

@Preview(showBackground = true)
@Composable
fun MainScreenPreviewSuccess() {
    PackageListTheme {
        PreviewSuccessContent()
    }
}

@Preview(showBackground = true)
@Composable
fun MainScreenPreviewLoading() {
    PackageListTheme {
        PreviewLoadingContent()
    }
}

@Preview(showBackground = true)
@Composable
fun MainScreenPreviewError() {
    PackageListTheme {
        PreviewErrorContent()
    }
}
