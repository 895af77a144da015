package app.config2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mutable holder. Every String field is nullable except text, which starts empty.
 */
public final class ConfigData {

	@Nullable
	public String key;

	@Nullable
	public String label;

	@Nullable
	public String value;

	public boolean enabled;

	public boolean visible;

	@Nullable
	public String remark;

	@NotNull
	public String text = "";

	/** Server tag of a connect target: "free", "limit" or "premium". */
	@NotNull
	public String type = "";

	/** The connect target is the smart location. */
	public boolean isSmart;
}
