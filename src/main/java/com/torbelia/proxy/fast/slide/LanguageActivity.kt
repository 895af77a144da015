/*
 * Lists languages from two parallel resource arrays: names for display and codes for comparison.
 * Each row shows a tick and green text when its code equals AppSettings' currentLanguage. Each row
 * also gets a LanguageClickListener built from the adapter and that row's code. The row count
 * comes from the code array, so the name array must have at least as many entries.
 */
package com.torbelia.proxy.fast.slide

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.proxy.ui.LanguageClickListener
import app.feedback.AppSettings
import app.utils.DisplayUtils
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import vpn.fastvpn.freevpn.R

class LanguageActivity : DarkmagicAppCompatActivity() {

    override fun getLayoutId(): Int {
return R.layout.activity_language    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_bar_title).text = getString(R.string.language)
        // The back view only finishes the activity.
        findViewById<View>(R.id.view_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = LanguageAdapter(this)
        }
    }

    class LanguageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameText: TextView = view.findViewById(R.id.tv_name)
        val tickImage: ImageView = view.findViewById(R.id.img_tick)
    }

    class LanguageAdapter(val context: Context) :
        RecyclerView.Adapter<LanguageViewHolder>() {

        /**
         * Both arrays are read once when the adapter is built. Entry i of lang_names must match
         * entry i of lang_code.
         */
        private val langNames: Array<String> =
            context.resources.getStringArray(R.array.lang_names)

        private val langCodes: Array<String> =
            context.resources.getStringArray(R.array.lang_code)


        /**
         * If lang_names is shorter than lang_code, binding a row past its end throws an index
         * error.
         */
        override fun getItemCount(): Int {
            return langCodes.size
        }

        override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
            holder.nameText.text = langNames[position]
            val langCode = langCodes[position]

            // Both branches set visibility and colour because holders are recycled. Without the
            // else, a reused row could keep a tick from an earlier binding.
            if (langCode == AppSettings.getInstance().currentLanguage) {
                holder.tickImage.visibility = View.VISIBLE
                holder.nameText.setTextColor(
                    DisplayUtils.getColorCompat(
                        context,
                        R.color.home_green_text
                    )
                )
            } else {
                holder.tickImage.visibility = View.GONE
                holder.nameText.setTextColor(
                    DisplayUtils.getColorCompat(
                        context,
                        R.color.account_text
                    ))
            }
            // A new listener is created on each bind and receives the adapter itself along with
            // this row's code.
            holder.itemView.setOnClickListener(LanguageClickListener(this,langCode))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
            // Passing parent with false applies the parent's layout params without attaching the
            // view, since RecyclerView attaches it itself.
            return LanguageViewHolder(
                LayoutInflater.from(context).inflate(R.layout.layout_language_item, parent, false)
            )
        }

    }
}
