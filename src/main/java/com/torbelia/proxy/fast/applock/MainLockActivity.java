/*
 * Main app-lock screen, which hosts two pagers at once: a main pager filled by the app-lock
 * adapter and a welcome slider with dot indicators. On creation it starts the lock service the
 * first time, guarded by a flag stored in shared preferences. It also asks for the
 * draw-over-other-apps permission when it is missing and loads a banner ad unless the account is
 * pro. The slide layout array is shared by the dot builder, the slider adapter and the slider's
 * page listener, so it must be set before any of them run. On resume it clears an initialized flag
 * when no secret answer has been saved.
 */
package com.torbelia.proxy.fast.applock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity;
import com.torbelia.proxy.fast.applock.service.LockService;
import com.torbelia.proxy.fast.base.APP;

import org.jetbrains.annotations.NotNull;

import vpn.fastvpn.freevpn.R;

import app.account.signin.AccountStore;
import app.ads.base.BannerAd;
import app.ads.base.BaseAd;
import ads.cache.AdCache;
import ads.listener.AdListener2;
import app.lock.AppLockPrefs;
import app.lock.util.FlagStore;
import app.lock.icon.IconCache;
import app.lock.ui.AppLockPagerAdapter;

public class MainLockActivity extends DarkmagicAppCompatActivity implements View.OnClickListener {


    /**
     * Holds one ImageView per welcome slide; updateDots empties and refills it on every page
     * change.
     */
    public LinearLayout dotsLayout;
    /**
     * Layout ids of the welcome slides; its length sets both the slider's page count and the
     * number of dots, so the two always match.
     */
    public int[] slideLayouts;
    public static final int INITIAL_PAGE = 0;

    public RelativeLayout bannerLayout;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Only the settings button and the back image are handled; clicks from any other view do
        // nothing.
        if (v.getId() == R.id.btn_more) {
            startActivity(new Intent(this, AppLockSettingActivity.class));
       }else if (v.getId() == R.id.img_back){
           finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_applock;
    }

    public View tabThumb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new IconCache(this);
        getActivityDelegate().setStatusBarColor(Color.parseColor("#20A3FF"),true);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linear_intruder_advertise);
        tabThumb = findViewById(R.id.tab_thumb);

        // A zero width in ConstraintLayout params means the size comes from the view's
        // constraints; requestLayout makes the new params take effect.
        ConstraintLayout.LayoutParams tabImgPms = (ConstraintLayout.LayoutParams) tabThumb.getLayoutParams();
        tabImgPms.width = 0;
        tabThumb.requestLayout();

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_main);
        final AppLockPagerAdapter adapter = new AppLockPagerAdapter(this);

        viewPager.setAdapter(adapter);
        TabPageListener l = new TabPageListener();
        // setOnPageChangeListener replaces any listener already set on this pager, whereas the
        // welcome pager below uses addOnPageChangeListener, which keeps existing ones.
        viewPager.setOnPageChangeListener(l);

        AccelerateInterpolator polator = new AccelerateInterpolator();
        // Fade-out and fade-in over 300 ms; fill-after keeps the end alpha on the view once the
        // animation finishes.
        final AlphaAnimation alphaAnim0 = new AlphaAnimation(1.0F, 0.3F);
        final AlphaAnimation alphaAnim1 = new AlphaAnimation(0.3F, 1.0F);
        alphaAnim0.setFillAfter(true);
        alphaAnim0.setFillEnabled(true);
        alphaAnim0.setDuration(300L);
        alphaAnim0.setInterpolator(polator);

        alphaAnim1.setFillAfter(true);
        alphaAnim1.setFillEnabled(true);
        alphaAnim1.setDuration(300L);
        alphaAnim1.setInterpolator(polator);

        final AlphaAnimation alphaAnim2 = new AlphaAnimation(0.3F, 0.3F);
        alphaAnim2.setFillAfter(true);
        alphaAnim2.setFillEnabled(true);

        // The flag defaults to false, so on the first run the lock service is started and the flag
        // is then set true; later creations skip the start while the stored value stays true.
        SharedPreferences settings = FlagStore.appContext.getSharedPreferences("drawwiz", Context.MODE_MULTI_PROCESS);
        boolean setting = settings.getBoolean("EnterFlag", false);
        if (!setting) {
            final String packageName = getApplicationContext().getPackageName();
            // From API 26 a service started this way must be started as a foreground service, and
            // the service then has to call startForeground soon after.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(new Intent(this, LockService.class).setPackage(packageName));
            } else {
                startService(new Intent(this, LockService.class).setPackage(packageName));
            }
            FlagStore.setFlag("EnterFlag", true);
        }

        ViewPager vp = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        slideLayouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,

        };
        // Called before the adapter is attached so that page 0 shows as selected from the start.
        updateDots(INITIAL_PAGE);
        vp.setAdapter(new OnboardingPagerAdapter());
        vp.addOnPageChangeListener(pageChangeListener);
        if (Build.VERSION.SDK_INT >= 23) {
             // Overlay permission exists only from API 23; if it is missing, the system settings
             // screen for this package opens and a long toast explains why.
             if (!Settings.canDrawOverlays(this)) {
                 this.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:"
                         + getPackageName())), 0);
                 (Toast.makeText(APP.getAppContext(), "Allow this permission for AppLock", Toast.LENGTH_LONG)).show();
             }
        }

        bannerLayout = (RelativeLayout) findViewById(R.id.layout_banner);
        // Pro accounts get no banner; for everyone else the layout is shown and an ad is requested
        // under the "lock_banner" key.
        if (AccountStore.getInstance().isPro()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            AdCache.instance.loadAd(APP.getAppContext(), "lock_banner", new AdListener2() {
                @Override
                public void onAdLoaded(@NotNull BaseAd baseAd, boolean fromCache) {
                    // Only BannerAd results are displayed; the layout is cleared first so a second
                    // load replaces the earlier ad instead of stacking below it.
                    if (baseAd instanceof BannerAd) {
                        bannerLayout.removeAllViews();
                        ((BannerAd) baseAd).showIn(bannerLayout);
                    }
                }
            }, null, false, false);
        }
    }

    //  viewpager change listener
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Rebuilds the dots so the selected one follows the swipe.
            updateDots(position);
            int len = slideLayouts.length;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // A null preferences object is treated the same as an empty answer: TextUtils.isEmpty is
        // true for null, so the initialized flag is reset in that case too. For example, with no
        // "secretAnswer_1" stored and initialized true, initialized becomes false before
        // super.onResume runs.
        AppLockPrefs prefs = APP.getInstance().getAdManager();
        SharedPreferences preferences = prefs.prefs;
        // reset the flag while no secret answer has been stored yet
        if (TextUtils.isEmpty(preferences != null ? preferences.getString("secretAnswer_1", null) : null) && prefs.initialized) {
            APP.getInstance().getAdManager().initialized = false;
        }
        super.onResume();
    }

    /**
     * Creates fresh dots on every call rather than updating existing ones. With 3 slides and
     * position 1, dots 0 and 2 get the unselected image and dot 1 the selected one; a position
     * outside 0..length-1 leaves every dot unselected.
     */
    public final void updateDots(int position) {
        final int length = slideLayouts.length;
        ImageView[] dots = new ImageView[length];
        dotsLayout.removeAllViews();
        for (int i = 0; i < length; i++) {
            dots[i] = new ImageView(this);
            // Padding values are raw pixels, so the gap between dots varies with screen density.
            dots[i].setPadding(3, 0, 3, 0);
            if (i == position)
                dots[i].setImageResource(R.drawable.dot_selected);
            else dots[i].setImageResource(R.drawable.dot_unselected);
            dotsLayout.addView(dots[i]);
        }
    }

    //  adapter
    public class OnboardingPagerAdapter extends PagerAdapter {

        public LayoutInflater inflater;

        OnboardingPagerAdapter() {
        }

        /**
         * Inflates with attachToRoot false and then adds the view by hand. The view itself is
         * returned as the page key, which is what isViewFromObject compares against.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(slideLayouts[position], container, false);
            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            // Three pages for the three slide layouts given in onCreate.
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view object that instantiateItem added and returned as the key.
            View v = (View) object;
            container.removeView(v);
        }
    }

    public class TabPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Every position clears any animation on the tab thumb, so no fade stays applied to it
            // after a page is selected.
            if (position == 0) {
                tabThumb.clearAnimation();
            } else if (position == 1) {
                tabThumb.clearAnimation();
            } else {
                tabThumb.clearAnimation();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
