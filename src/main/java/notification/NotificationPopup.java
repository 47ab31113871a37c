package notification;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fenvenor.heartsonline.network.model.NotificationModel;

/**
 * Shows a pushed notification over a screen that keeps no room for it (the tournament screen on a
 * small display): its text in a short popup at the top.
 */
public class NotificationPopup {
    private final Activity activity;

    public NotificationPopup(Activity activity) {
        this.activity = activity;
    }

    public void show(NotificationModel notification) {
        if (activity.isFinishing() || TextUtils.isEmpty(notification.getNotificationText())) {
            return;
        }
        Toast toast = Toast.makeText(activity, notification.getNotificationText(), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }
}
