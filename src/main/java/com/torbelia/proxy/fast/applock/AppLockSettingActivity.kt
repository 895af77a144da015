/*
 * Runs the app-lock settings screen: a switch that toggles the stored lock state and broadcasts
 * it, a link to the password-change screen, and a three-page slide pager with a row of indicator
 * dots. onCreate sets the switch from the stored state, fills the layouts array, attaches the
 * adapter, then calls the page listener once itself so the dots are drawn before any swipe. The
 * adapter and the listener both read layouts, so it must be assigned before the adapter is
 * attached.
 */
package com.torbelia.proxy.fast.applock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.gc.materialdesign.views.Switch
import com.torbelia.proxy.fast.base.APP
import vpn.fastvpn.freevpn.R

class AppLockSettingActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> finish()
            // The new state is the inverse of the stored one, not read from the switch, so the
            // switch, the stored value and the broadcast all get the same value; for example,
            // stored true gives false to all three.
            R.id.iv_onoff -> {
                var hprefs = APP.getInstance().adManager!!;
                var bl = !hprefs.isAppLockEnabled()
                findViewById<Switch>(R.id.iv_onoff).isChecked = bl
                hprefs.setAppLockState(bl)
                // The action and the boolean extra use the same key string, and receivers read the
                // new state from that extra.
                var intent = Intent("LOCK_SERVICE_LOCKSTATE")
                intent.putExtra("LOCK_SERVICE_LOCKSTATE", bl)
                sendBroadcast(intent)
            }
            R.id.tv_pwd_setting -> {
                // Opens GCheckActivity with change_password set to true and closes this screen.
                val intent = Intent(this, GCheckActivity::class.java)
                intent.putExtra("change_password", true)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_applock_setting
    }

    /**
     * Slide layout ids in page order; its size sets both the page count and the dot count.
     */
    lateinit var layouts: IntArray
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the switch opens showing the stored lock state
        findViewById<Switch>(R.id.iv_onoff).isChecked = APP.getInstance().adManager!!.isAppLockEnabled()

        layouts = intArrayOf(R.layout.welcome_slide1, R.layout.welcome_slide2, R.layout.welcome_slide3)
        val myViewPagerAdapter = WelcomeSlideAdapter()
        findViewById<ViewPager>(R.id.view_pager).adapter = myViewPagerAdapter

        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(pageChangeListener)
        // The listener only fires when the page changes, so without this call no dots show until
        // the first swipe.
        pageChangeListener.onPageSelected(findViewById<ViewPager>(R.id.view_pager).currentItem)
    }

    //  viewpager change listener
    var pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            //  bottom dots, one per page
            findViewById<LinearLayout>(R.id.layoutDots).removeAllViews()
            // Every dot is rebuilt on each call: with three slides and position 1, only the middle
            // dot gets dot_selected.
            val dotsCount = layouts.size
            for (i in 0 until dotsCount) {
                val dots = ImageView(this@AppLockSettingActivity)
                dots.setPadding(3, 0, 3, 0)
                if (i == position) {
                    dots.setImageResource(R.drawable.dot_selected)
                } else {
                    dots.setImageResource(R.drawable.dot_unselected)
                }
                findViewById<LinearLayout>(R.id.layoutDots)!!.addView(dots)
            }
        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {}
        override fun onPageScrollStateChanged(arg0: Int) {}
    }

    //  adapter
    inner class WelcomeSlideAdapter : PagerAdapter() {

        var inflater: LayoutInflater? = null

        /**
         * Inflates the slide for this position, adds it to the container, and returns the view
         * itself as the page key, which isViewFromObject matches by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
            var view = Any()
            val layoutInflater = inflater?.inflate(layouts[position], container, false)

            if (layoutInflater != null) {
                view = layoutInflater
                container.addView(layoutInflater)
            }

            return view
        }

        override fun getCount(): Int {
            return layouts.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Removes the view that instantiateItem added; the cast depends on that method having
         * returned a View.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val view = `object` as View
            container.removeView(view)
        }
    }


}
