/*
 * Builds a dialog whose content view, pixel size and tap-outside cancelling are collected in a
 * Builder and applied to the window in onCreate, centred on screen. Use the Builder in this order:
 * setView inflates the layout, then setText2 and setOnClickListener2 look up children of that
 * inflated view, setDefaultWidth or direct field writes set the size, and create picks a
 * constructor. Each constructor copies the Builder's values into public fields, and onCreate reads
 * them when the dialog is first shown.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.utils.DisplayUtils;
import vpn.fastvpn.freevpn.R;

public class ActiveDialog extends Dialog {
    public int height;
    public int width;
    public boolean cancelable;
    public View contentView;


    public ActiveDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is attached only here, so the fields must hold their final values
        // before the dialog is first shown.
        setContentView(this.contentView);
        // Only taps outside the window are governed by this flag; back-key cancelling keeps the
        // Dialog default.
        setCanceledOnTouchOutside(this.cancelable);
        Window window = getWindow();
        // The window attributes are read, changed and written back, since changing the copy alone
        // does not resize the window.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = this.height;
        layoutParams.width = this.width;
        window.setAttributes(layoutParams);
    }


    public ActiveDialog(Builder builder) {
        super(builder.context);
        this.height = builder.height;
        this.width = builder.width;
        this.cancelable = builder.cancelable;
        this.contentView = builder.view;
    }

    public ActiveDialog(Builder builder, int resourceId) {
        super(builder.context, resourceId);
        this.height = builder.height;
        this.width = builder.width;
        this.cancelable = builder.cancelable;
        this.contentView = builder.view;

    }

    public static final class Builder {
        public Context context;
        public View view;
        public int width;
        /**
         * Width has no default and stays 0 unless setDefaultWidth or the caller sets it.
         */
        public int height = WindowManager.LayoutParams.WRAP_CONTENT;
        public boolean cancelable = true;

        /**
         * Any value other than -1 makes create use the themed constructor.
         */
        public int themeResId = R.style.Dialog;

        public Builder(Context context) {
            this.context = context;
        }


        /**
         * setView must have run first; with view still null the lookup throws
         * NullPointerException.
         */
        public Builder setText2(int id, String text) {
            TextView textView = view.findViewById(id);
            textView.setText(text);
            return this;
        }

        public Builder setOnClickListener2(int id, View.OnClickListener listener) {
            this.view.findViewById(id).setOnClickListener(listener);
            return this;
        }

        public Builder setDefaultWidth() {
            // 280 dp in pixels, for example 560 at density 2.0.
            this.width = DisplayUtils.dpToPx(context, 280.0f);
            return this;
        }


        public Builder setView(int id) {
            // A null parent means the layout's root layout_ attributes are ignored; the window
            // size comes from width and height instead.
            this.view =
                    LayoutInflater.from(context).inflate(id, null);
            return this;
        }

        public ActiveDialog create() {
            if (themeResId != -1) {
                return new ActiveDialog(this, themeResId);
            }
            return new ActiveDialog(this);
        }
    }

}
