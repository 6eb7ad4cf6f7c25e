/*
 * Singleton Otto event bus whose dispatch method delivers events on the main thread. A call
 * already on the main thread posts directly; a call from another thread hands the event to a
 * main-looper Handler, which posts it there. The bus is built with ThreadEnforcer.ANY, so post
 * itself accepts any thread. unregister swallows the IllegalArgumentException thrown for objects
 * that were not registered.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class MainThreadBus extends Bus {
    private static final byte[] lock = new byte[0];
    private static MainThreadBus instance;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MainThreadBus.this.post(msg.obj);
        }
    };

    private MainThreadBus() {
        super(ThreadEnforcer.ANY);
    }

    public static MainThreadBus getInstance() {
        // Locking on the shared static object keeps two threads from each creating an instance.
        synchronized (lock) {
            if (instance == null) {
                instance = new MainThreadBus();
            }
            return instance;
        }
    }

    @Override
    public void unregister(Object obj) {
        try {
            super.unregister(obj);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public void dispatch(final Object event) {
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            post(event);
        } else {
            handler.obtainMessage(1, event).sendToTarget();
        }
    }
}
