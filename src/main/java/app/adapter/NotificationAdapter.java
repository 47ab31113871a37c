/*
 * Renders notifications with two layouts: friend requests get one with accept, cancel and profile
 * buttons, and every other type gets the second. getView inflates a new row on each call, sets the
 * read-state tick, and then wires buttons according to the type, each to one of four abstract
 * callbacks. Buttons carry their data in view tags: the notification itself for most, and the row
 * position for cancel, which is looked up again with getItem when clicked. The avatar loads only
 * when the notification has a user.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.CircleTransform;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.NotificationModel;
import com.fenvenor.heartsonline.util.NotificationType;
import com.fuzzymobilegames.heartsonline.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public abstract class NotificationAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<NotificationModel> notifications;

    private String currentUserId;

    public abstract void onAcceptClicked(NotificationModel notification);
    /**
     * The only callback that also receives the row position.
     */
    public abstract void onCancelClicked(NotificationModel notification, int position);
    public abstract void onProfileClicked(NotificationModel notification);
    public abstract void onMessageClicked(NotificationModel notification);

    public NotificationAdapter(Context context, List<NotificationModel> notifications) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.notifications = notifications;
        this.currentUserId = App.getInstance().getAppUserId();
	}

    @Override
    public NotificationModel getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return notifications == null ? 0 : notifications.size();
    }

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // the layout depends on the notification type, so views are not reused
        View itemView;

        // The item is read before inflating because its type picks the layout. convertView is
        // ignored, so every call costs a full inflate.
        final NotificationModel notification = getItem(position);

        if (notification.getType() == NotificationType.FRIEND_REQUEST) {
            itemView = inflater.inflate(R.layout.item_notification_1, null);
        } else {
            itemView = inflater.inflate(R.layout.item_notification_2, null);
        }

        ImageView imProfile = itemView.findViewById(R.id.imProfile);
        ImageView imProfileTick = itemView.findViewById(R.id.imProfileTick);
        TextView tvText = itemView.findViewById(R.id.tvText);

        Button btnAccept = itemView.findViewById(R.id.btnAccept);
        Button btnCancel = itemView.findViewById(R.id.btnCancel);
        Button btnGo = itemView.findViewById(R.id.btnGo);

        // Unread notifications get an orange tick and read ones a green tick.
        if (notification.getUnreadCount() > 0) {
            imProfileTick.setImageResource(R.drawable.ic_tick_orange);
        } else {
            imProfileTick.setImageResource(R.drawable.ic_tick_green);
        }

        if (notification.getType() == NotificationType.FRIEND_REQUEST) {

            // Each listener reads the notification back from the clicked view's tag instead of
            // capturing the outer variable.
            btnGo.setTag(notification);
            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callback on button pressed
                    NotificationModel notification = (NotificationModel)view.getTag();
                    onProfileClicked(notification);
                }
            });

            btnAccept.setTag(notification);
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callback on button pressed
                    NotificationModel notification = (NotificationModel)view.getTag();
                    onAcceptClicked(notification);
                }
            });

            // The position is boxed as an Integer tag. On click it is resolved against the
            // adapter's current list with getItem.
            btnCancel.setTag(position);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callback on button pressed
                    int position = (Integer)view.getTag();
                    onCancelClicked(getItem(position), position);
                }
            });
        } else if (notification.getType() == NotificationType.FRIEND_ACCEPTED || notification.getType() == NotificationType.FRIEND_REMOVED) {
            // Accepted and removed friend notifications share the Go button, relabelled to open
            // the profile.
            btnGo.setText(context.getString(R.string.notification_go_profile));
            btnGo.setTag(notification);
            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callback on button pressed
                    NotificationModel notification = (NotificationModel)view.getTag();
                    onProfileClicked(notification);
                }
            });
        } else if (notification.getType() == NotificationType.MESSAGE) {

            // Message notifications relabel Go to send a message and route the click to
            // onMessageClicked.
            btnGo.setText(context.getString(R.string.notification_send_message));
            btnGo.setTag(notification);
            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // callback on button pressed
                    NotificationModel notification = (NotificationModel)view.getTag();
                    onMessageClicked(notification);
                }
            });
        } else if (notification.getType() == NotificationType.INFO) {
            // The buttons are null-checked in case the layout lacks them, and btnCancel is only
            // hidden when btnAccept exists. Any type not matched by these branches keeps the
            // layout's buttons with no listeners.
            if (btnAccept != null) {
                btnAccept.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
            }
            if (btnGo != null) {
                btnGo.setVisibility(View.GONE);
            }
        }

        tvText.setText(notification.getNotificationText());

        // Without a user, the profile image keeps whatever the freshly inflated layout shows.
        BaseUserModel user = notification.getUser();

        if (user != null) {
            // set the profile image
            try {
                if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                    Picasso.get().load(user.getAvatarUrl())
                            .placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
                } else {
                    Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return itemView;
    }
}
