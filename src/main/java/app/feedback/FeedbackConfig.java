/*
 * Stores feedback settings in the "feedback_config" store. The only value written here is the
 * feedback image path, and getInstance hands out a lazily built instance.
 */
package app.feedback;

import app.version.BaseConfig;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FeedbackConfig extends BaseConfig {
	@NotNull
	public static final FeedbackConfig instance;

	static {
		instance = new FeedbackConfig();
	}

	public FeedbackConfig() {
		super("feedback_config");
	}

	public final void setFeedbackImgPath(@Nullable String feedbackImgPath) {
		// A null path is ignored, which leaves any stored path unchanged.
		if (feedbackImgPath == null) {
			return;
		}

		putString("feedback_img_path", feedbackImgPath);
	}

	private static final Lazy instanceHolder = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, NewAdSessionProvider.INSTANCE);

	@NotNull
	public static final FeedbackConfig getInstance() {
		// Built by NewAdSessionProvider on the first call and kept by the synchronized lazy.
		return (FeedbackConfig) instanceHolder.getValue();
	}
}
