/*
 * Posts work to Android's main thread, or cancels it, through one static Handler bound to the main
 * Looper. It also offers two reusable Runnables that ask a View for a new layout pass, one of them
 * redrawing it as well.
 */
package com.ixvevio.core.utility;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class Dispatcher
{
    private static final Handler UI_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    public static void cancel(Runnable action)
    {
        // Removes only pending posts of this exact Runnable instance, so callers must keep the
        // instance they posted.
        UI_THREAD_HANDLER.removeCallbacks(action);
    }

    public static boolean isUiThread()
    {
        // True when the calling thread is the thread that runs the main Looper.
        return Thread.currentThread().equals(UI_THREAD_HANDLER.getLooper().getThread());
    }

    public static void postDelayedOnUiThread(Runnable action, long delay)
    {
        UI_THREAD_HANDLER.postDelayed(action, delay);
    }

    public static void postOnUiThread(Runnable action)
    {
        UI_THREAD_HANDLER.post(action);
    }

    public final static class InvalidateRunnable implements Runnable
    {
        private final View view;

        public InvalidateRunnable(View view)
        {
            this.view = view;
        }

        @Override
        public void run()
        {
            view.requestLayout();
            view.invalidate();
        }
    }

    public final static class RequestLayoutRunnable implements Runnable
    {
        private final View view;

        public RequestLayoutRunnable(View view)
        {
            this.view = view;
        }

        @Override
        public void run()
        {
            this.view.requestLayout();
        }
    }
}
