/*
 * Change listener shared by the chooser's two radio buttons; it looks both buttons up in the
 * overlay view on every call.
 */
package app.account;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import vpn.fastvpn.freevpn.R;

public final class OnRadioCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final View view;

    public OnRadioCheckedListener(View view) {
        this.view = view;
    }

    // Keeps the two radio buttons mutually exclusive.
    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Only check events act here. The programmatic uncheck below fires this listener again
        // with isChecked false; without this guard, unchecking rb_2 would run the else branch and
        // uncheck the rb_1 that was just picked.
        if (isChecked) {
            View view = OnRadioCheckedListener.this.view;
            // Any button other than rb_1 is treated as rb_2.
            if (java.util.Objects.equals(button, (RadioButton) view.findViewById(R.id.rb_1))) {
                View view2 = OnRadioCheckedListener.this.view;
                RadioButton rb_2 = (RadioButton) view2.findViewById(R.id.rb_2);
                rb_2.setChecked(false);
            } else {
                View view2 = OnRadioCheckedListener.this.view;
                RadioButton rb_1 = (RadioButton) view2.findViewById(R.id.rb_1);
                rb_1.setChecked(false);
            }
        }
    }
}
