package app.config;

import androidx.annotation.Nullable;

import v0.q.r;

public class SingleEventObserver implements r {
    public final SingleEventLiveData liveData;
    public final r observer;

    public SingleEventObserver(SingleEventLiveData liveData, r observer) {
        this.liveData = liveData;
        this.observer = observer;
    }

    @Override
    public void a(@Nullable Object t) {
        // compareAndSet lets only the first wrapper seeing a value forward it; the others skip it.
        if (liveData.pending.compareAndSet(true, false)) {
            observer.a(t);
        }
    }
}
