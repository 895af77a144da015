/*
 * A plain holder of mutable references to a row's title and detail text views, its accessory and
 * icon image views, and its list item.
 */
package app.mediation.debugger.item;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder
{
	public TextView titleView;
	public TextView detailView;
	public ImageView accessoryView;
	public ImageView iconView;
	public com.applovin.impl.mediation.debugger.a.c listItem;
}
