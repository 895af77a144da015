/*
 * Builds a diagnostics screen with four info rows: platform API level, device model, supported
 * ABIs and a domain read from AppSettings. Below them come four file lists filled by a shared
 * LogFileLoader. Each list gets a directory, a name string and its container view, and all four
 * share one LogPathNavigator built from this fragment. The view is inflated once and kept in
 * mView, so later calls skip all binding.
 */
package com.torbelia.proxy.fast.slide.log

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import app.util3.AppLogger
import com.base.lib.framework.ui.fragment.BaseFragment
import app.feedback.AppSettings
import app.proxy.ui.log.LogBackListener
import app.proxy.ui.log.LogFileLoader
import app.proxy.ui.log.LogPathNavigator
import java.util.Locale
import vpn.fastvpn.freevpn.R

class LogFragment : BaseFragment() {


  override fun onViewDestroyed() {
  }

  lateinit var mView: View

  /**
   * viewId selects both the included row inside mView and the title and value to show. It must run
   * after mView is inflated. An id outside the four cases leaves that row's texts as they are.
   */
  private fun bindInfoRow(@IdRes viewId: Int) {
    val layout = mView.findViewById<View>(viewId)
    val tvTitle = layout.findViewById<TextView>(R.id.tv_title)
    val tvValue = layout.findViewById<TextView>(R.id.tv_value)

    when (viewId) {
      R.id.os_version -> {
        tvTitle.text = "OS Version"
        // Shows the numeric API level, for example "33", not a release name.
        val sdkInt = Build.VERSION.SDK_INT
        tvValue.text = sdkInt.toString()
      }
      R.id.device_model -> {
        tvTitle.text = "Device Model"
        val deviceModel = Build.MODEL
        // Upper-cases with the default locale, so model "X1" with manufacturer "abc" shows "X1
        // [ABC]".
        val manufacturer = Build.MANUFACTURER.uppercase(Locale.getDefault())
        tvValue.text = "$deviceModel [$manufacturer]"
      }
      R.id.device_abi -> {
        tvTitle.text = "Device ABIs"
        val supportedAbis = Build.SUPPORTED_ABIS
        // Joins the array in brackets, for example "[arm64-v8a, armeabi-v7a]"; an empty array
        // shows "[]".
        tvValue.text = supportedAbis.contentToString()
      }
      R.id.api_server -> {
        tvTitle.text = "Using domain"
        val domain = AppSettings.getInstance().getLastAvailableDomain()
        tvValue.text = domain
      }
    }
  }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Guard: only the first call inflates, binds the rows and fills the lists.
        if (!::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_log, container, false)

            mView.findViewById<View>(R.id.layout_back).setOnClickListener(LogBackListener(this))


            bindInfoRow(R.id.os_version)
            bindInfoRow(R.id.device_model)
            bindInfoRow(R.id.device_abi)
            bindInfoRow(R.id.api_server)

            // One navigator instance is passed to all four lists below.
            val navigatorLog = LogPathNavigator(this)

            LogFileLoader.getInstance().populateFileList(
                AppLogger.getFeedbackDir(), "logs",
                mView.findViewById(R.id.layout_proxy),
                navigatorLog
            )
            LogFileLoader.getInstance().populateFileList(
                AppLogger.getFeedbackDir(), "crash",
                mView.findViewById(R.id.layout_crash),
                navigatorLog
            )
            // Unlike the other three lists, which all use the feedback directory, this one reads a
            // "log" directory taken through ensureDir under the persistent directory.
            LogFileLoader.getInstance().populateFileList(
                AppLogger.ensureDir(AppLogger.getPersistentDir(), "log"), "statistic",
                mView.findViewById(R.id.layout_analytics),
                navigatorLog
            )
            LogFileLoader.getInstance().populateFileList(
                AppLogger.getFeedbackDir(), "secondStageLog",
                mView.findViewById(R.id.layout_proxy_test),
                navigatorLog
            )

        }
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
