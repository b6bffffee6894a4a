/*
 * Renders one row of the package list as the plain packageName text of an ApplicationInfo; no
 * label or icon is read.
 */
package app.cydalix.packagelist.ui

import android.content.pm.ApplicationInfo
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** One row of the package list: the package's name. */
@Composable
fun PackageItem(item: ApplicationInfo) {
    // The text fills the row's width with 8 dp of padding on every side, so rows stack as a plain
    // list.
    Text(
        text = item.packageName,
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
    )
}
