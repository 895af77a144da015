/*
 * Holds no state; its constructor takes a marker and does nothing.
 */
package ads.fullscreen;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EmptyHolder {
	public EmptyHolder(DefaultConstructorMarker mark) {
	}
}
