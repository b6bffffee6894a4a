/*
 * Loads the installed applications on a background coroutine at startup and publishes them through
 * a StateFlow that the Compose screen observes. The screen calls back into two actions. The share
 * action sends the current package names as plain text. The filter action debounces each query and
 * replaces the flow value with the matching entries. Filtering first waits for the initial load,
 * so a query typed early still runs against the full list.
 */
package app.cydalix.packagelist

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import app.cydalix.packagelist.repo.Result
import app.cydalix.packagelist.ui.MainScreen
import app.cydalix.packagelist.ui.theme.PackageListTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * Holds the pending filter coroutine; each new query cancels it, so only the latest query can
     * publish a result.
     */
    private var filterJob: Job? = null
    private var originalList = listOf<ApplicationInfo>()
    /**
     * Starts as loading, so the share action refuses to run until the first load has finished.
     */
    private val filteredListResult = MutableStateFlow<Result<List<ApplicationInfo>>>(Result.loading())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val loadJob = lifecycleScope.launch(Dispatchers.IO) {
            originalList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A flags value of 0 asks for no extra application data.
                packageManager.getInstalledApplications(PackageManager.ApplicationInfoFlags.of(0))
            } else {
                @Suppress("DEPRECATION")
                packageManager.getInstalledApplications(0)
            }

            filteredListResult.value = Result.success(originalList)
        }

        val onShare = {
            val result = filteredListResult.value
            if (result.status == Result.Status.SUCCESS && result.data != null) {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = "text/plain"
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "List of all installed packages")
                // Puts one package name per line; for example, two apps give "a.b\nc.d".
                shareIntent.putExtra(Intent.EXTRA_TEXT, result.data.joinToString("\n") { it.packageName })
                startActivity(Intent.createChooser(shareIntent, "Share via"))
            } else {
                // Also reached while a filter is running, because that filter sets the state back
                // to loading.
                Toast.makeText(this, "Not ready for sharing yet", Toast.LENGTH_SHORT).show()
            }
        }

        val filter: (String) -> Unit = { query ->
            filterJob?.cancel()
            filterJob = lifecycleScope.launch(Dispatchers.IO) {
              delay(500) // debounce, will be cancelled if the user types again quickly
              // Waits for the load so that originalList is filled before it is filtered.
              loadJob.join()

              // Publishing loading here makes the screen and share action treat the list as
              // unavailable while filtering runs.
              filteredListResult.value = Result.loading()
              val lowFilter = query.lowercase()
              val filteredList = originalList.filter { app ->
                val packageName = app.packageName.lowercase()
                // Matching ignores case, so the query "Cyd" matches "app.cydalix.packagelist".
                packageName.startsWith(lowFilter) || packageName.contains(lowFilter)
              }
              filteredListResult.value = Result.success(filteredList)
            }
        }

        enableEdgeToEdge()
        setContent {
            PackageListTheme {
                Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                    MainScreen(
                        stateFlowResult = filteredListResult,
                        onShare = onShare,
                        onFilter = filter,
                        modifier = Modifier.padding(innerPadding)
                    )
                }
            }
        }
    }
}
