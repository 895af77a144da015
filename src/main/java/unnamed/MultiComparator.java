/*
 * Orders items by a rule chosen by kind: ad configs by descending priority, files newest first,
 * app info by name ascending, and constructors by descending parameter count. compareValues puts
 * nulls first, which matters for null app names.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Comparator;

import app.ad.config.AdIdConfig;
import kotlin.comparisons.ComparisonsKt;
import app.model.AppInfo;

public final class MultiComparator<T> implements Comparator<T> {
	public final int kind;
	
	public MultiComparator(int kind) {
		this.kind = kind;
	}
	
	@Override
	public final int compare(T o1, T o2) {
		switch(this.kind) {
		case 0:
		{
			// Negating turns ascending into descending: priorities 5 and 2 become -5 and -2, so 5
			// sorts first.
			return ComparisonsKt.compareValues(-((AdIdConfig)o1).priority, -((AdIdConfig)o2).priority);
		}
		case 1:
		{
			// Negated timestamps put the most recently modified file first.
			return ComparisonsKt.compareValues(-((File)o1).lastModified(), -((File)o2).lastModified());
		}
		case 2:
		{
			return ComparisonsKt.compareValues(((AppInfo)o1).appName, ((AppInfo)o2).appName);
		}
		case 3:
		{
			// Constructors with more parameters sort first.
			final Constructor<?> c1 = (Constructor<?>)o1;
			final Constructor<?> c2 = (Constructor<?>)o2;
			final int np1 = c1.getParameterTypes().length;
			final int np2 = c2.getParameterTypes().length;
			return ComparisonsKt.compareValues(np2, np1);
		}
		default:
			// Any kind other than 0 to 3 throws NullPointerException.
			throw null;
		}
	}
}
