/*
 * Opens the log details screen for a chosen file by navigating from the log fragment, with the
 * path stored under "log_file_path" in the arguments bundle.
 */
package app.proxy.ui.log

import androidx.navigation.fragment.NavHostFragment
import com.torbelia.proxy.fast.slide.log.LogFragment
import org.jetbrains.anko.bundleOf
import vpn.fastvpn.freevpn.R

class LogPathNavigator(private val fragment: LogFragment) : (String) -> Unit {
    override fun invoke(path: String) {
        val bundle = bundleOf("log_file_path" to path)
        NavHostFragment.findNavController(fragment).navigate(R.id.action_logFragment_to_detailsFragment, bundle)
    }
}
