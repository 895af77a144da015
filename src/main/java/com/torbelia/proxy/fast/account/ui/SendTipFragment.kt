/*
 * Shows a confirmation after a recovery email is sent. Both buttons and the system back press pop
 * the stack back to the login screen. When the "fromReset" argument is set, it also sets
 * loadingState to true on the AccountStateViewModel scoped to the activity.
 */
package com.torbelia.proxy.fast.account.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.base.lib.framework.ui.fragment.BaseFragment
import app.account.signin.AccountStateViewModel
import vpn.fastvpn.freevpn.R

class SendTipFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned only inside onClick when fromReset is true, and null until then.
     */
    private var viewModel: AccountStateViewModel? = null
    private lateinit var rootView: View
    /**
     * Read once from the arguments on first inflation; it is false when the argument or the bundle
     * is missing.
     */
    private var fromReset = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!::rootView.isInitialized) {
            rootView =
                inflater.inflate(R.layout.fragment_send_tip, container, false).also { root ->
                    root.findViewById<Button>(R.id.btn_back).setOnClickListener(this)
                    root.findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
                    fromReset = arguments?.getBoolean("fromReset") ?: false
                    // The callback is tied to this fragment's lifecycle and passes back presses to
                    // onClick(null), so back behaves like the buttons.
                    requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                        override fun handleOnBackPressed() {
                        onClick(null)
                        }
                    })
                }
        }
        return rootView

    }

    override fun onViewDestroyed() {

    }

    override fun onClick(v: View?) {
        // With inclusive set to false, loginFragment stays on the stack and becomes the top
        // screen.
        NavHostFragment.findNavController(this).popBackStack(R.id.loginFragment, false)
        if (fromReset) {
            activity?.let { it ->
                viewModel = ViewModelProvider(it).get(AccountStateViewModel::class.java)
                viewModel?.loadingState?.value = true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
