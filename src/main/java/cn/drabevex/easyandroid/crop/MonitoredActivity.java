/*
 * Activity base that passes its create, start, stop and destroy callbacks on to registered
 * listeners. Each callback first runs the superclass step, then calls the listeners in the order
 * they were added. EmptyLifeCycleListener gives no-op bodies, so a listener can override only the
 * events it needs.
 */
package cn.drabevex.easyandroid.crop;

import android.os.Bundle;

import cn.drabevex.easyandroid.EasyActivity;

import java.util.ArrayList;

abstract class MonitoredActivity extends EasyActivity {
    /**
     * Registration order is call order. contains() in addLifeCycleListener compares with equals.
     */
    private final ArrayList<LifeCycleListener> listeners = new ArrayList<MonitoredActivity.LifeCycleListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A listener added after onCreate never receives onActivityCreated. Listeners must not
        // add or remove listeners inside a callback, or the for-each throws
        // ConcurrentModificationException.
        for (LifeCycleListener listener : listeners) {
            listener.onActivityCreated(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners run after the superclass teardown has finished, not before it.
        super.onDestroy();
        for (LifeCycleListener listener : listeners) {
            listener.onActivityDestroyed(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleListener listener : listeners) {
            listener.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifeCycleListener listener : listeners) {
            listener.onActivityStopped(this);
        }
    }

    public void addLifeCycleListener(LifeCycleListener listener) {
        // Adding a listener that is already registered does nothing, so each listener is called
        // once per event.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeLifeCycleListener(LifeCycleListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }

    public interface LifeCycleListener {
        void onActivityCreated(MonitoredActivity activity);

        void onActivityDestroyed(MonitoredActivity activity);

        void onActivityStarted(MonitoredActivity activity);

        void onActivityStopped(MonitoredActivity activity);
    }

    public static class EmptyLifeCycleListener implements LifeCycleListener {
        @Override
        public void onActivityCreated(MonitoredActivity activity) {
        }

        @Override
        public void onActivityDestroyed(MonitoredActivity activity) {
        }

        @Override
        public void onActivityStarted(MonitoredActivity activity) {
        }

        @Override
        public void onActivityStopped(MonitoredActivity activity) {
        }
    }
}
