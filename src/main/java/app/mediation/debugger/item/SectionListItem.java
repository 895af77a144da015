/*
 * A section header row whose only content is the given string, wrapped in a SpannedString, stored
 * in an inherited field and printed by toString.
 */
package app.mediation.debugger.item;

import android.text.SpannedString;

/**
 * Represents a section header list item.
 */
public class SectionListItem
    extends com.applovin.impl.mediation.debugger.a.c
{
	public SectionListItem(String text)
	{
		super( a_2.SECTION );

		b = new SpannedString( text );
	}

	@Override
	public String toString()
	{
		return "SectionListItemViewModel{text=" + b + "}";
	}
}
