/*
 * Child views of one list row, stored as its tag so a recycled row skips findViewById.
 */
package app.lock.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public CheckBox lockBox;
    public ImageView iconView;
    public View rowView;
    public TextView titleView;
}
