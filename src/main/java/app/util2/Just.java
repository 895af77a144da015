/*
 * Non-empty Maybe holding one value.
 */
package app.util2;

public final class Just<T> extends Maybe<T> {
    public final T value;

    public Just(T value) {
        super(false, null);
        this.value = value;
    }
}
