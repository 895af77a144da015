/*
 * Shows the confirmation after a mail has been sent. The button, the toolbar arrow and the system
 * back press all run onClick, which returns to loginFragment. When the "fromReset" argument was
 * true, onClick also sets resetMailSent on the activity-scoped AccountViewModel, so other screens
 * of the same activity can react.
 */
package com.torbelia.proxy.fast.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.activity.addCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import com.base.lib.framework.ui.fragment.BaseFragment
import app.account.signin.AccountViewModel

import vpn.fastvpn.freevpn.R

class SendTipFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mView: View
    private lateinit var viewModel: AccountViewModel
    private var fromReset: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated once and reused, so the argument read and the back callback
        // registration below also happen only once per fragment instance.
        if (!this::mView.isInitialized) {
            mView =
                inflater.inflate(R.layout.fragment_send_tip, container, false).apply {
                    findViewById<Button>(R.id.btn_back).setOnClickListener(this@SendTipFragment)
                    findViewById<ImageView>(R.id.img_back).setOnClickListener(this@SendTipFragment)

                    fromReset = arguments?.getBoolean("fromReset") ?: false

                    // The callback is tied to this fragment's lifecycle and replaces the default
                    // back behaviour with the same path as the buttons, passing null because no
                    // view is involved.
                    requireActivity().onBackPressedDispatcher.addCallback(this@SendTipFragment, true) {
                        onClick(null)
                    }

                }
        }


        return mView
    }

    override fun onClick(v: View?) {
        // With inclusive false, loginFragment stays as the top destination; if it is not on the
        // back stack the call returns false and nothing is popped.
        NavHostFragment.findNavController(this).popBackStack(R.id.loginFragment, false)
        if (fromReset){
            activity?.run {
                viewModel = ViewModelProvider(this).get(AccountViewModel::class.java)
                viewModel.resetMailSent.setValue(true)
            }
        }
    }
}
