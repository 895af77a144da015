/*
 * A list row built from a Builder. The builder's text and detail text, plus Color.BLACK twice, go
 * into inherited fields. The padding values are stored here and returned from e and f, and a
 * always returns false.
 */
package app.mediation.debugger.item;

import android.graphics.Color;
import android.text.SpannedString;

public class RightDetailListItem
    extends com.applovin.impl.mediation.debugger.a.c
{
	public final int topPadding;
	public final int bottomPadding;

	public RightDetailListItem(final Builder builder, final DebuggerListItem listItem)
	{
		super( a_2.RIGHT_DETAIL );

		b = builder.text;
		d_2 = Color.BLACK;
		c_3 = builder.detailText;
		e = Color.BLACK;
		topPadding = builder.topPadding;
		bottomPadding = builder.bottomPadding;
	}

	@Override
	public boolean a()
	{
		return false;
	}

	@Override
	public int e()
	{
		return topPadding;
	}

	@Override
	public int f()
	{
		return bottomPadding;
	}

	@Override
	public String toString()
	{
		// Prints only the two text values, not the paddings.
		return "RightDetailListItemViewModel{text=" + b + ", detailText=" + c_3 + "}";
	}



	public static class Builder
	{
		public SpannedString text;
		public SpannedString detailText;
		public int topPadding;
		/**
		 * topPadding has no initializer either, so both paddings are 0 unless the caller sets
		 * them.
		 */
		public int bottomPadding = 0;
	}
}
