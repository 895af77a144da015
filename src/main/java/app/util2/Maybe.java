/*
 * Base for Just and Nothing; its constructor stores neither argument.
 */
package app.util2;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Maybe<T> {
    public Maybe(boolean empty, DefaultConstructorMarker marker) {
    }
}
