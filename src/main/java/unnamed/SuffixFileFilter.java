/*
 * Accepts files whose name ends with the stored suffix, comparing case-sensitively. Kind 0 throws
 * on a null file, while kind 1 rejects it; the suffix must be a String, or the cast throws
 * ClassCastException.
 */
package unnamed;

import java.io.File;
import java.io.FileFilter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SuffixFileFilter implements FileFilter {
	public final int kind;
	public final Object suffix;
	
	public SuffixFileFilter(int kind, Object suffix) {
		this.kind = kind;
		this.suffix = suffix;
	}
	
	@Override
	public final boolean accept(File file) {
		switch(this.kind) {
		case 0:
		{
			Intrinsics.checkNotNullExpressionValue(file, "pathname");
			String name = file.getName();
			Intrinsics.checkNotNullExpressionValue(name, "pathname.name");
			// With suffix ".log", "app.log" passes and "app.LOG" fails because ignoreCase is
			// false.
			return StringsKt.endsWith(name, (String)(this.suffix), false);
		}
		case 1:
		{
			// Null-tolerant variant: a missing file or name is rejected.
			String name;
			// Short-circuiting stops at the first null, so endsWith is never reached with a
			// missing file or name.
			return ((file != null) && ((name = file.getName()) != null) && StringsKt.endsWith(name, (java.lang.String)(this.suffix), false));
		}
		default:
			// Any kind other than 0 or 1 throws NullPointerException.
			throw null;
		}
	}
}
