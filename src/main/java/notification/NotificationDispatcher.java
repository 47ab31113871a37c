package notification;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.ui.base.BaseActivity;

import com.fenvenor.heartsonline.network.model.NotificationModel;

/**
 * Shows a pushed notification to the user of an open screen, as a toast of its text.
 */
public class NotificationDispatcher {
    private final Activity activity;

    public NotificationDispatcher(Activity activity) {
        this.activity = activity;
    }

    public void dispatch(NotificationModel notification) {
        if (activity.isFinishing() || TextUtils.isEmpty(notification.getNotificationText())) {
            return;
        }
        BaseActivity.showToast(activity, notification.getNotificationText(), Toast.LENGTH_LONG);
    }
}
