/*
 * Adds a circular ad-info button to the current activity's content view, but only when that view
 * is a FrameLayout; the button is pinned to the end edge and centered vertically. It uses an image
 * button, and falls back to a text button when the icon resource cannot be found. It then gets an
 * oval background with pressed and normal colors, a short fade-in, and a click handler
 * (AdInfoClickListener) built from the same AdInfoController. A ButtonAttachListener on the
 * content view's tree adds the button back whenever a layout pass finds it detached.
 */
package app.ads.nativead;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.util.AppUtils;

import com.applovin.sdk.AppLovinSdkUtils;

import java.util.Objects;

import vpn.fastvpn.freevpn.R;

/**
 * Holds the controller, which supplies the activity tracker, the logging scope and the ad shown on
 * click; adObject is used only in the log message.
 */
public class AdInfoButtonTask implements Runnable {
    public final AdInfoController owner;
    public final Object adObject;

    public void run() {
        Activity currentActivity = this.owner.appContext.activityTracker.getCurrentActivity();
        View contentView = currentActivity.findViewById(android.R.id.content);

        // The gravity-based layout params built below need a FrameLayout parent; with any other
        // root view, no button is added.
        if (contentView instanceof FrameLayout) {
            ServiceScope scope = this.owner.appContext.serviceScope;
            StringBuilder sb = AppUtils.newStringBuilder("Creating ad info button for ad: ");
            sb.append(this.adObject);
            sb.toString();
            scope.log();

            FrameLayout frameLayout = (FrameLayout) contentView;

            AdInfoController owner = this.owner;
            // Throws NullPointerException here if the controller is null, before any view is
            // created.
            Objects.requireNonNull(owner);
            int dpToPx = AppLovinSdkUtils.dpToPx(currentActivity, 40);
            // The button is 40dp square and the margin is a tenth of that: at density 2.0 the size
            // is 80px and the margin is 8px.
            int margin = dpToPx / 10;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPx, dpToPx, Gravity.END | Gravity.CENTER_VERTICAL);

            layoutParams.setMargins(margin, margin, margin, margin);

            View adInfoButton;

            try {
                ImageButton imageButton = new ImageButton(currentActivity);
                adInfoButton = imageButton;
                imageButton.setImageDrawable(currentActivity.getResources().getDrawable(R.drawable.applovin_ic_white_small));
                imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The bottom padding is twice the other sides, which nudges the icon upward inside
                // the oval.
                imageButton.setPadding(margin, margin, margin, margin * 2);
            } catch (Resources.NotFoundException ex) {
                // Fall back to a text button when the icon resource is missing
                Button button = new Button(currentActivity);
                adInfoButton = button;
                button.setText("\u24d8");
                button.setTextColor(Color.WHITE);
                button.setAllCaps(false);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                button.setPadding(0, 0, 0, 0);
            }

            adInfoButton.setLayoutParams(layoutParams);

            GradientDrawable normalShape = new GradientDrawable();
            normalShape.setShape(GradientDrawable.OVAL);
            normalShape.setColor(Color.rgb(5, 131, 170));

            GradientDrawable pressedShape = new GradientDrawable();
            pressedShape.setShape(GradientDrawable.OVAL);
            pressedShape.setColor(Color.rgb(2, 98, 127));

            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedShape);
            // The empty state set matches every state, so it must be added after the pressed
            // entry; if it were added first it would win every lookup and the pressed color would
            // never show.
            stateListDrawable.addState(new int[0], normalShape);

            adInfoButton.setBackground(stateListDrawable);
            adInfoButton.setOnClickListener(new AdInfoClickListener(owner, currentActivity));
            // A 5dp elevation draws the button above sibling views that have a lower elevation.
            adInfoButton.setElevation((float) AppLovinSdkUtils.dpToPx(currentActivity, 5));
            // It is added as the last child, so it sits on top of the existing content.
            frameLayout.addView(adInfoButton);

            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(150);
            // Fades from fully transparent to opaque over 150 ms, starting right after the view is
            // attached.
            adInfoButton.startAnimation(fadeIn);

            // Re-attach the button if a layout pass removed it
            ViewTreeObserver viewTreeObserver = contentView.getViewTreeObserver();
            // The listener keeps this exact button and container, so a re-attach reuses this view
            // instead of building a new one.
            ButtonAttachListener listener = new ButtonAttachListener(this, adInfoButton, frameLayout);
            viewTreeObserver.addOnGlobalLayoutListener(listener);
        }
    }

    public AdInfoButtonTask(AdInfoController owner, Object adObject) {
        this.owner = owner;
        this.adObject = adObject;
    }
}
