package cn.drabevex.easyandroid.crop;

import android.os.Bundle;

import cn.drabevex.easyandroid.EasyActivity;

import java.util.ArrayList;

/**
 * Activity that forwards onCreate, onStart, onStop and onDestroy to registered listeners, each
 * after the super call.
 */
abstract class MonitoredActivity extends EasyActivity {
    private final ArrayList<LifeCycleListener> listeners = new ArrayList<MonitoredActivity.LifeCycleListener>();

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // A listener added after onCreate never receives onCreate2. Listeners must not add or
        // remove listeners inside a callback, or the for-each throws
        // ConcurrentModificationException.
        for (LifeCycleListener listener : listeners) {
            listener.onCreate2(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifeCycleListener listener : listeners) {
            listener.onDestroy2(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleListener listener : listeners) {
            listener.onStart2(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleListener listener : listeners) {
            listener.onStop2(this);
        }
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        // Duplicates, compared with equals, are ignored, so each listener is called once per
        // event.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        listeners.remove(listener);
    }

    public interface LifeCycleListener {
        void onCreate2(MonitoredActivity activity);

        void onDestroy2(MonitoredActivity activity);

        void onStart2(MonitoredActivity activity);

        void onStop2(MonitoredActivity activity);
    }

    /**
     * No-op base, so callers override only the callbacks they need.
     */
    public static class EmptyLifeCycleListener implements LifeCycleListener {
        @Override
        public void onCreate2(MonitoredActivity activity) {
        }

        @Override
        public void onDestroy2(MonitoredActivity activity) {
        }

        @Override
        public void onStart2(MonitoredActivity activity) {
        }

        @Override
        public void onStop2(MonitoredActivity activity) {
        }
    }
}
