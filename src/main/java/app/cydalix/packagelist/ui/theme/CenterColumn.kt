package app.cydalix.packagelist.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Shows text centred in the space that is left to it. */
@Composable
fun CenterColumnText(text: String) {
    CenterColumn { Text(text) }
}

/** Shows a progress indicator centred in the space that is left to it. */
@Composable
fun CenterColumnProgress() {
    CenterColumn { CircularProgressIndicator() }
}

@Composable
private fun CenterColumn(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        content()
    }
}
