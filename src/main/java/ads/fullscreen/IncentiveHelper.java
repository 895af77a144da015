/*
 * Helpers for the incentive feature. One splits a count of seconds into hours, minutes and
 * seconds. The other decides, from remote config and the first-use time, whether incentives are
 * currently on.
 */
package ads.fullscreen;

import app.config2.MainConfig;
import app.feedback.AppSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;

public final class IncentiveHelper {
	public static final IncentiveHelper instance = new IncentiveHelper();

	public static boolean incentiveFlag;

	public static void splitHms(int totalTime, @NotNull Function3<? super Integer, ? super Integer, ? super Integer, Unit> action) {
		// For example, 3725 gives 1 hour with a remainder of 125, which makes 2 minutes and 5
		// seconds.
		int hour = totalTime / 3600;
		int i = totalTime % 3600;
		int minute = i / 60;
		int second = i % 60;
		action.invoke(hour, minute, second);
	}

	public static boolean isIncentiveAvailable() {
		boolean isIncentive = MainConfig.getInstance().getBoolean("incentive_enable", false);
		if (!isIncentive) {
			return false;
		}
		int incDay = MainConfig.getInstance().getInt("inc_mode_num", -1);
		// A zero or negative inc_mode_num means there is no day limit. Otherwise the day number
		// counts from 1 on the first-use day. With inc_mode_num 2 the day number must reach 3,
		// which means at least two full days since first use.
		boolean incDayFlag = incDay <= 0 || (incDay > 0 && (int)((System.currentTimeMillis() - AppSettings.getInstance().getFirstUseTime()) / 86400000 + 1) > incDay);
		return isIncentive && incDayFlag;
	}
}
