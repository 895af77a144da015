/*
 * Holds an int tag and a non-null message, compared by value over both fields, and its run method
 * does nothing. The three-argument constructor takes a bit mask: bit 1 forces the tag to 0 and bit
 * 2 replaces the value with an empty string, so BusEvent(int) passes 2 and ends up with message
 * "".
 */
package app.dialog2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.util.AppUtils;
import kotlin.jvm.internal.Intrinsics;

public final class BusEvent implements Runnable {
    public final int tag;
    @NotNull
    public Object message;

    public BusEvent(int tag, Object value, int defaults) {
        if ((defaults & 1) != 0) {
            tag = 0;
        }
        Object message = (defaults & 2) != 0 ? "" : value;
        // A null message, reachable only when mask bit 2 is clear, makes this check throw.
        Intrinsics.checkNotNullParameter(message, "message");
        this.tag = tag;
        this.message = message;
    }

    public BusEvent(int tag) {
        this(tag, null, 2);
    }

    public BusEvent(int tag, @NotNull Object message) {
        this(tag, message, 0);
    }

    /** The tag, which callers read as the event code. */
    public int getCode() {
        return this.tag;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference is equal at once; otherwise both the tag and the message must match.
        if (this != other) {
            if (!(other instanceof BusEvent) || this.tag != ((BusEvent) other).tag || !Intrinsics.areEqual(this.message, ((BusEvent) other).message)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, tag 3 with message "" gives 3*31 + 0 = 93.
        int i = this.tag * 31;
        Object obj = this.message;
        return i + ((obj != null) ? obj.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder builder = AppUtils.newStringBuilder("MessageWrap(tag=");
        builder.append(this.tag);
        builder.append(", message=");
        builder.append(this.message);
        builder.append(")");
        return builder.toString();
    }

    @Override

    public void run() {

    }
}
