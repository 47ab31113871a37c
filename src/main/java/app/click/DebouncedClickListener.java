/*
 * Ignores every click after the first until the view's message queue runs a posted re-enable task.
 * The flag is static, so one accepted click blocks clicks on every instance in the process until
 * then.
 */
package app.click;

import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {

    static boolean enabled = true;
    private static final Runnable reenableRunnable = () -> enableClicks();

    private static void enableClicks() {
        DebouncedClickListener.enabled = true;
    }

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            // Posting before the callback runs means the re-enable is queued even if
            // onDebouncedClick throws.
            v.post(reenableRunnable);
            onDebouncedClick(v);
        }
    }

    /**
     * If the click is enabled will call-back this.
     *
     * @param clickedView The view that was clicked.
     */
    public abstract void onDebouncedClick(View clickedView);
}
