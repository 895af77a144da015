package app.security.acl;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;

public abstract class ProxyConfig {
	
	/**
	 * Shared instance; the AclFiles constructor ignores its argument.
	 */
	@NotNull
	public static final AclFiles helper = new AclFiles(null);

	static {
		// The IMPORT_URL pattern is built but not kept.
		new Regex("^IMPORT_URL\\s*<(.+)>\\s*$");
	}
	
}
