/*
 * Shows the text of one log file whose path comes from the fragment arguments under
 * "log_file_path", with the file name as the title. A null or empty path, or a path with no file
 * on disk, shows an error title and message instead. The inflated view is kept in mView, so the
 * layout, file read and listeners are set up once per fragment instance and reused whenever the
 * view is asked for again.
 */
package com.torbelia.proxy.fast.slide.log

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.base.lib.framework.ui.fragment.BaseFragment
import app.proxy.ui.log.DetailsBackListener
import app.proxy.ui.log.ScrollToBottomListener
import app.proxy.ui.log.ShareLogListener
import java.io.File
import vpn.fastvpn.freevpn.R

class DetailsFragment : BaseFragment() {

    private val errorTitle = "Error"
    private val fileNotFoundMessage = "File Not Exist!!"

    override fun onViewDestroyed() {
    }

    lateinit var mView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only the first call inflates and binds. Later calls return the same view, so the file is
        // not read again.
        if (!::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_details, container, false)

            val tvTitle = mView.findViewById<TextView>(R.id.tv_title)
            val tvContent = mView.findViewById<TextView>(R.id.tv_content)
            val imgBack = mView.findViewById<ImageView>(R.id.img_back)
            val imgShare = mView.findViewById<ImageView>(R.id.img_share)
            val imgDown = mView.findViewById<ImageView>(R.id.img_down)
            val scrollView = mView.findViewById<ScrollView>(R.id.scroll_view)

            imgBack.setOnClickListener(DetailsBackListener(this))

            val filePathFromBundle =
                arguments?.getString("log_file_path")

            // Null and empty strings both take this error path, before any File is built.
            if (filePathFromBundle.isNullOrEmpty()) {
                tvTitle.text = errorTitle
                tvContent.text = fileNotFoundMessage
            } else {
                val logFile = File(filePathFromBundle)
                // In both error cases the share and scroll buttons get no listeners, so tapping
                // them does nothing.
                if (!logFile.exists()) {
                    tvTitle.text = errorTitle
                    tvContent.text = fileNotFoundMessage
                } else {
                    tvTitle.text = logFile.name
                    // readText loads the whole file into one string using its default UTF-8
                    // charset.
                    tvContent.text = logFile.readText()

                    imgShare.setOnClickListener(
                        ShareLogListener(this, filePathFromBundle)
                    )

                    imgDown.setOnClickListener(
                        ScrollToBottomListener(scrollView)
                    )
                }
            }
        }
        return mView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
