/*
 * Wraps content in MaterialTheme with its default colours, typography and shapes.
 */
package app.cydalix.packagelist.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/** The app's Material 3 theme. */
@Composable
fun PackageListTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
