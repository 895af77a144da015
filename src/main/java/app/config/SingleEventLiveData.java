package app.config;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import v0.q.k;
import v0.q.q;
import v0.q.r;

public class SingleEventLiveData<T> extends q<T> {
    public final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void e(@NonNull k owner, @NonNull r<? super T> observer) {
        int activeCount = this.c;
        // Every observer is wrapped, so each value passed to g reaches at most one observer once.
        super.e(owner, new SingleEventObserver(this, observer));
    }

    @MainThread
    @Override
    public void g(@Nullable T value) {
        // Set before super.g, so any observer reached during that call can consume it.
        pending.set(true);
        super.g(value);
    }
}
