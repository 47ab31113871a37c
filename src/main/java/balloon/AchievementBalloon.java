/*
 * Adds a TextView straight into the activity's content frame and removes it with a task posted on
 * that view after SHOW_DURATION. Each call adds its own view at the same top-centre place, so
 * balloons shown within three seconds of each other overlap.
 */
package balloon;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fuzzymobilegames.heartsonline.R;

/**
 * Balloon at the top of the screen telling that an achievement was unlocked: its icon and title,
 * shown for a few seconds over the activity's content.
 */
public class AchievementBalloon {

    /**
     * Milliseconds a balloon stays before it is removed.
     */
    private static final long SHOW_DURATION = 3000;

    private Activity activity;

    public AchievementBalloon(Activity activity) {
        this.activity = activity;
    }

    public void show(AchievementModel achievement) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final TextView balloon = new TextView(activity);
        balloon.setText(achievement.getTitle());
        // The active icon sits left of the title.
        balloon.setCompoundDrawablesWithIntrinsicBounds(achievement.getDrawableActiveId(), 0, 0, 0);
        balloon.setGravity(Gravity.CENTER_VERTICAL);
        balloon.setBackgroundResource(R.drawable.bg_rectangle_white);
        balloon.setTextColor(activity.getResources().getColor(R.color.black));
        // Eight dp in pixels, used both as padding and as the gap between icon and text.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        balloon.setPadding(padding, padding, padding, padding);
        balloon.setCompoundDrawablePadding(padding);
        // The FrameLayout gravity puts the balloon at the top, centred across the screen.
        content.addView(balloon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // The removal task is posted on the balloon itself, so this class keeps no handler or
        // reference to the view.
        balloon.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(balloon);
            }
        }, SHOW_DURATION);
    }
}
