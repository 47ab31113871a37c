/*
 * Static holder for one Otto Bus shared across screens. init must run before register, unregister
 * or post, each of which otherwise throws NullPointerException. Register and unregister failures,
 * such as unregistering an object that was never registered, are logged instead of thrown.
 */
package app.ui.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.otto.Bus;

public class BusHelper {
    private static void checkInitialized() {
        if (bus == null) {
            throw new NullPointerException("You must call init() method before you can access bus");
        }
    }

    public static void init() {
        bus = new Bus();
    }

    // Events are always delivered on the main thread
    public static void post(final Object event) {

        checkInitialized();
        // Null events are ignored.
        if (event != null) {
            // On the main thread the post is delivered synchronously; from any other thread a
            // main-looper Handler queues it, so subscribers see it later.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                bus.post(event);
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bus.post(event);
                    }
                });
            }
        }
    }

    public static void register(final Object subscriber) {
        checkInitialized();
        try {
            bus.register(subscriber);
        } catch (Exception e) {
            Log.e("Exception: ", e.getMessage());
        }
    }

    public static void unregister(final Object subscriber) {
        checkInitialized();
        try {
            bus.unregister(subscriber);
        } catch (Exception e) {
            Log.e("Exception: ", e.getMessage());
        }
    }
    /**
     * Null until init runs; each init call replaces it, which drops every registration made
     * earlier.
     */
    public static Bus bus;
}
