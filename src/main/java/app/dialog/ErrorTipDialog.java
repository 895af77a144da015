/*
 * Shows a configurable error or tip dialog. Callers set the public fields (layout, title, message,
 * icon, button texts, colours, visibility flags) before showing it, and onCreate reads them to
 * build the view. Confirm and cancel clicks call the listener and then dismiss; close just
 * dismisses. dismiss also reports onDismiss. When the message contains the contact-us or email
 * resource text, that text becomes a link reported through onLinkClick. The window is 280dp wide
 * and its height wraps the content.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.utils.DisplayUtils;
import vpn.fastvpn.freevpn.R;

public class ErrorTipDialog extends Dialog implements View.OnClickListener {

    /**
     * Optional. Every use checks it for null, so a dialog without a listener still closes
     * normally.
     */
    public DialogListener listener;

    // 弹窗布局Id,不传使用默认布局
    public int layoutRes = 0;
    // 弹窗标题
    public String title;
    // 弹窗主文本
    public String message;
    // 弹窗图标
    public int iconRes = 0;
    // 弹窗确定按钮文本
    public String confirmText;
    // 弹窗取消按钮文本
    public String cancelText;
    // 是否显示确定按钮，默认显示
    public boolean showConfirm = true;
    // 是否显示取消按钮，默认显示
    public boolean showCancel = true;
    // 是否显示关闭按钮，默认不显示
    public boolean showClose = false;
    // 文本标题的颜色
    public int titleColor;
    // 文本信息的格式
    public int messageGravity;
    // 确定文本的颜色
    public int confirmColor;
    // 取消文本的颜色
    public int cancelColor;
    // 允许点击Dialog外部取消
    public boolean cancelOnTouchOutside = true;

    // 私信
    public String contactUsText;
    // 邮箱信息
    public String emailText;

    /**
     * Looked up in onCreate and null before it. onCreate also accepts a layout that lacks this
     * view or the title view.
     */
    public TextView messageView;
    public TextView titleView;
    /**
     * Set at construction and used for keyword strings and colours; dismiss clears it.
     */
    public Context context;

    public ErrorTipDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * themeResId goes straight to Dialog for styling.
     */
    public ErrorTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * 兼容23版本
     */
    @SuppressWarnings("deprecation")
    public final int resolveColor(Context context, int colorId) {
        // A null context, as after dismiss, falls back to the Dialog's own context.
        if (context == null) context = getContext();
        // API 23 and later use ContextCompat; older versions use the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.getColor(context, colorId);
        } else {
            return context.getResources().getColor(colorId);
        }
    }

    /**
     * Loads the two keyword strings that onCreate searches for in message; both constructors run
     * it.
     */
    public final void init(Context context) {
        this.context = context;
        this.contactUsText = context.getString(R.string.contact_us_small);
        this.emailText = this.context.getString(R.string.home_email);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener hears onDismiss after every dismiss, whether from a button, the close icon
        // or any other caller.
        if (this.listener != null) this.listener.onDismiss();
        // The context is dropped here; resolveColor falls back to the dialog's own context.
        if (context != null) context = null;
    }

    @Override
    public void onClick(View v) {
        // Confirm and cancel call onButtonClick before dismissing, so onButtonClick always arrives
        // before onDismiss. The boolean is true for confirm and false for cancel.
        switch (v.getId()) {
            case R.id.img_dialog_close:
                this.dismiss();
                break;
            case R.id.btn_i_confirm:
                if (listener != null) listener.onButtonClick(this, true);
                this.dismiss();
                break;
            case R.id.btn_i_cancel:
                if (listener != null) listener.onButtonClick(this, false);
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero or a negative layoutRes selects the default layout. A custom layout must contain
        // the close, confirm and cancel views, and the icon view when iconRes is set, because
        // these are used without null checks.
        if (this.layoutRes <= 0) {
            this.layoutRes = R.layout.dialog_layout_error_tip;
        }
        this.setContentView(this.layoutRes);
        // Read once here, so changing cancelOnTouchOutside later has no effect.
        this.setCanceledOnTouchOutside(this.cancelOnTouchOutside);
        messageView = findViewById(R.id.tv_detail);
        titleView = findViewById(R.id.tv_title);

        ImageView imgClose = findViewById(R.id.img_dialog_close);
        // The close icon gets its click listener even while hidden.
        if (showClose) {
            imgClose.setVisibility(View.VISIBLE);
        } else {
            imgClose.setVisibility(View.GONE);
        }
        imgClose.setOnClickListener(this);
        // 设置图标
        ImageView titleImage = this.findViewById(R.id.img_title);
        // An iconRes of 0 keeps whatever image the layout declares.
        if (this.iconRes != 0) {
            titleImage.setImageResource(this.iconRes);
        }

        // 设置确定按钮
        TextView btnDialogConfirm = findViewById(R.id.btn_i_confirm);
        btnDialogConfirm.setOnClickListener(this);

        // 设置取消按钮
        TextView btnDialogCancel = findViewById(R.id.btn_i_cancel);
        btnDialogCancel.setOnClickListener(this);

        // 分隔的线
        View divider = findViewById(R.id.line_vertical);

        if (titleView != null) {
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                // titleColor is passed as a colour resource id, not an ARGB value.
                int color = resolveColor(context, this.titleColor);
                titleView.setTextColor(color);
                titleView.setText(title);
            }
        }

        if (messageView != null) {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                messageView.setGravity(this.messageGravity);

                // 为信息设置内联
                if (this.message.contains(contactUsText) || this.message.contains(emailText)) {
                    // 如果存在关键子 设置点击事件
                    SpannableString spanString = new SpannableString(this.message);
                    DialogLinkSpan clickableSpan = new DialogLinkSpan(this);
                    // Only the first occurrence is linked, and when both keywords appear only
                    // contactUsText gets the span. For example, a 10-character keyword found at
                    // index 7 spans 7 to 17.
                    if (this.message.contains(contactUsText)) {
                        int startIndex = this.message.indexOf(contactUsText);
                        // SPAN_INCLUSIVE_INCLUSIVE extends the span over text inserted at either
                        // end.
                        spanString.setSpan(clickableSpan, startIndex, startIndex + contactUsText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    } else {
                        int startIndex = this.message.indexOf(emailText);
                        spanString.setSpan(clickableSpan, startIndex, startIndex + emailText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                    }
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                    messageView.setText(spanString);
                } else {
                    // Messages containing a CDATA marker are parsed as HTML; all others are shown
                    // as plain text.
                    if (this.message.contains("<![CDATA")) {// 如果后台出现这个类型的信息
                        messageView.setText(Html.fromHtml(this.message));
                    } else {
                        messageView.setText(message);
                    }
                }
            }
        }

        // 为两个按钮进行赋值
        if (!this.showConfirm || TextUtils.isEmpty(this.confirmText)) {
            // A button hides when its flag is off or its text is empty. Either button hiding also
            // hides the divider.
            btnDialogConfirm.setVisibility(View.GONE);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        } else {
            btnDialogConfirm.setVisibility(View.VISIBLE);
            // confirmColor, like cancelColor below, is a colour resource id passed through
            // resolveColor.
            int color = resolveColor(context, this.confirmColor);
            btnDialogConfirm.setTextColor(color);
            btnDialogConfirm.setText(this.confirmText);
        }

        if (!this.showCancel || TextUtils.isEmpty(this.cancelText)) {
            btnDialogCancel.setVisibility(View.GONE);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        } else {
            btnDialogCancel.setVisibility(View.VISIBLE);
            btnDialogCancel.setText(this.cancelText);
            int color = resolveColor(context, this.cancelColor);
            btnDialogCancel.setTextColor(color);
        }
        // 调整弹窗的宽度
        int width = DisplayUtils.dpToPx(context, 280.0F);
        // Sets the window width to 280dp converted by DisplayUtils.dpToPx, and the height to wrap
        // content.
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(layoutParams);
    }

    /**
     * Callbacks the dialog raises: button clicks, keyword link clicks and dismissal.
     */
    public interface DialogListener {
        void onButtonClick(Dialog dialog, boolean isPositiveButton);

        void onLinkClick(String key);

        void onDismiss();
    }
}
