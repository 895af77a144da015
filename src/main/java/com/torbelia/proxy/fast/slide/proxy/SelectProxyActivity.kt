/*
 * Lists the installed apps that a view model supplies, each with its icon, name and a selection
 * mark, and saves the package names of the apps left unselected. onCreate registers an observer on
 * appsLiveData and then starts a ProxyAppLoader on the main dispatcher. The first non-null list
 * hides the loading overlay and becomes the adapter's items. Selection is held in each AppInfo's
 * selected flag. ToggleSelectListener changes it for one row and the select-all view changes it
 * for every row. Save writes the result under the view model's unProxyKey and closes the screen.
 */
package com.torbelia.proxy.fast.slide.proxy

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.utils.DisplayUtils
import app.proxy.ui.apps.ProxyAppLoader
import app.proxy.ui.apps.ProxyAppsViewModel
import app.model.AppInfo
import app.ui.select.ToggleSelectListener
import app.config3.ProxyEnvironment
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.torbelia.proxy.fast.base.APP
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import vpn.fastvpn.freevpn.R

class SelectProxyActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    override fun getLayoutId() = R.layout.activity_proxy_app

    /**
     * Created when the activity is constructed, before onCreate, with the activity as its context;
     * views use it only once the RecyclerView is set up.
     */
    private val adapter = AppAdapter(this)
    /**
     * Starts true, so the first tap on select-all clears every item. It is tracked apart from the
     * items, so toggling single rows does not change it.
     */
    private var allSelected = true

    lateinit var appsModel: ProxyAppsViewModel

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> finish()
            R.id.view_select -> {
                allSelected = !allSelected
                findViewById<ImageView>(R.id.img_select_all).setImageResource(
                    if (allSelected) R.drawable.icon_selected else R.drawable.icon_unselect
                )

                // Every loaded item takes the new value; a full data-set change then redraws all
                // the marks.
                adapter.items.forEach { it.selected = allSelected }
                adapter.notifyDataSetChanged()
            }
            R.id.btn_save -> {
                val items = adapter.items
                // Items stay empty until the LiveData delivers a list, so saving before loading
                // finishes stores "".
                if (items.isEmpty()) {
                    appsModel.mmkv.putString(appsModel.unProxyKey, "")
                } else {
                    // Unselected apps are stored as a comma-separated list of package names
                    val sb = StringBuffer()
                    items.forEach {
                        if (!it.selected) {
                            sb.append(it.packageName).append(",")
                        }
                    }
                    // Drops the trailing comma. Unselected "a.b" and "c.d" build "a.b,c.d," and
                    // "a.b,c.d" is stored. If every app is selected the buffer stays empty and ""
                    // is stored, the same as for an empty list.
                    if (sb.isNotEmpty()) {
                        var value = sb.substring(0, sb.length - 1)

                        appsModel.mmkv.putString(appsModel.unProxyKey, value)
                    } else {
                        appsModel.mmkv.putString(appsModel.unProxyKey, "")
                    }
                }
                // The notice is shown only while connected. It uses the application context, and
                // finish() runs right after it.
                if (ProxyEnvironment.instance.isConnected()) {
                    Toast.makeText(APP.getAppContext(), R.string.proxy_take_effect, Toast.LENGTH_LONG).show()
                }
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loadingView = findViewById<RelativeLayout>(R.id.layout_loading)
        // The overlay stays visible until the observer receives its first non-null list.
        loadingView.visibility = View.VISIBLE

        val progressBar = findViewById<ContentLoadingProgressBar>(R.id.progress_bar)
        // Tints the spinner's drawable with the progress_bar colour in MULTIPLY mode.
        progressBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.progress_bar),
            PorterDuff.Mode.MULTIPLY
        )

        val recyclerContent = findViewById<RecyclerView>(R.id.rv_content)
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerContent.layoutManager = linearLayoutManager
        recyclerContent.itemAnimator = DefaultItemAnimator()
        recyclerContent.adapter = adapter

        appsModel =
            ViewModelProvider(this).get(ProxyAppsViewModel::class.java)
        // Null values are ignored and the overlay stays up. Assigning the list keeps a reference
        // to the delivered object, so selection changes write into that same list.
        appsModel.appsLiveData.observe(this, {
            if (it != null) {
                findViewById<RelativeLayout>(R.id.layout_loading).visibility =
                    View.GONE
                adapter.items = it
                adapter.notifyDataSetChanged()
            }
        })

        // Started after the observer is registered, on the main dispatcher, and not tied to this
        // activity's lifecycle.
        GlobalScope.launch(Dispatchers.Main) { ProxyAppLoader(appsModel).load() }
    }


    /**
     * Has one view type only, so every holder comes from onCreateViewHolder as an AppViewHolder
     * and the cast in onBindViewHolder holds.
     */
    inner class AppAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: ArrayList<AppInfo> = arrayListOf()

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as AppViewHolder
            val info = items[position]
            val selected = info.selected
            viewHolder.selectIcon.setImageResource(
                if (selected) R.drawable.icon_selected else R.drawable.icon_unselect
            )

            Glide
                .with(context)
                .load(info.iconDrawable)
                .apply(requestOptions)
                .into(viewHolder.iconImage)

            viewHolder.nameText.text = info.appName
            // A new listener is set on each bind, with this adapter, the item and the holder, so a
            // recycled row always acts on the item it currently shows.
            viewHolder.holderView.setOnClickListener(ToggleSelectListener(this, info, viewHolder))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_item_app, parent, false)
            return AppViewHolder(view)
        }

        /**
         * One options object is shared by every bind; it rounds icon corners using
         * DisplayUtils.dipToPxInt of 5.
         */
        private val requestOptions =
            RequestOptions.bitmapTransform(RoundedCorners(DisplayUtils.dipToPxInt(APP.getAppContext(), 5)))
    }

    /**
     * Looks up the row's four views once per inflated row, so binding does not search the layout
     * again.
     */
    inner class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField val selectIcon: ImageView = itemView.findViewById(R.id.img_state)
        val iconImage: ImageView = itemView.findViewById(R.id.img_icon)
        val nameText: TextView = itemView.findViewById(R.id.tv_name)
        val holderView: View = itemView.findViewById(R.id.view_holder)
    }
}
