/*
 * Returns a file in a context's no-backup files directory, named by AppUtils.concatStrings from id
 * and ".acl", and creates it empty if it is missing; any failure, including the checked
 * IOException of createNewFile, is rethrown unchecked.
 */
package app.security.acl;

import android.content.Context;

import java.io.File;

import app.config3.ProxyEnvironment;
import app.util.AppUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class AclFiles {
	public AclFiles(DefaultConstructorMarker marker) {}

	// Bit 2 of mask selects the default application context.
	public static File getAclFile(AclFiles files, String id, Context context, int mask) {
		try {
			Context appContext;
			if ((mask & 2) != 0) {
				appContext = ProxyEnvironment.getContext();
			} else {
				appContext = context;
			}
			final File dir = appContext.getNoBackupFilesDir();
			final File path = new File(dir, AppUtils.concatStrings(id, ".acl"));
			
			// An existing file is returned untouched, so its contents survive repeated calls.
			if(!path.exists()) {
				path.createNewFile();
			}
			
			return path;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
