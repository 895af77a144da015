/*
 * Clickable span for ErrorTipDialog's message text. A click tells the dialog's listener which
 * keyword the message holds. Drawing uses the home blue colour without an underline.
 */
package app.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import vpn.fastvpn.freevpn.R;

/**
 * 带有获取当前dialog的ClickableSpan
 */
public class DialogLinkSpan extends ClickableSpan {

    public final ErrorTipDialog dialog;

    public DialogLinkSpan(ErrorTipDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (dialog.listener != null) {
            // Prefers contactUsText whenever the message contains it. This matches onCreate, which
            // links that text instead of emailText when both appear.
            dialog.listener.onLinkClick(dialog.message.contains(dialog.contactUsText)
                    ? dialog.contactUsText : dialog.emailText);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Reads dialog.context, which dismiss clears; resolveColor then uses the dialog's own
        // context.
        ds.setColor(dialog.resolveColor(dialog.context, R.color.home_blue_text));
        ds.setUnderlineText(false);
    }
}
