/*
 * Shows a cancelable full-screen popup with one achievement's progress, filled once from the
 * AchievementModel passed to the constructor: title, subtitle, step count, XP reward, icon and an
 * animated circular percentage. The close button only dismisses the popup. The other button
 * dismisses it, opens the profile screen with a flag set on the intent, and sends an analytics
 * event. Apart from the view references, nothing is kept after construction.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fenvenor.heartsonline.ui.profile.ACProfile;
import com.fenvenor.heartsonline.util.CircleProgressbar;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.analytics.HitBuilders;
import com.safedk.android.utils.Logger;

public class AchievementDialog extends Dialog {

    TextView titleText, descriptionText, description2Text, xpText, stepText, achievementButton;

    ImageView iconImage, closeButton;

    CircleProgressbar progressBar;

    public AchievementDialog(Context context, AchievementModel model) {

        super(context);
        //no header
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow() can be null, so the transparent background and full-screen size are applied
        // only when a window exists; with no window background, only what the layout draws is
        // visible.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        // Both a touch outside the content and the back button dismiss the popup.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        //dialog layout
        setContentView(R.layout.dg_achievement_progress);

        titleText = findViewById(R.id.tvTitle);
        progressBar = findViewById(R.id.cpPercent);
        descriptionText = findViewById(R.id.tvDescription);
        description2Text = findViewById(R.id.tvDescription2);
        stepText = findViewById(R.id.tvStep);
        xpText = findViewById(R.id.tvXP);
        iconImage = findViewById(R.id.imDrawable);
        closeButton = findViewById(R.id.imClose);
        achievementButton = findViewById(R.id.btnGoAchievementPage);

        //style progressbar
        progressBar.setProgressColors(0xFFFDBD28, 0xFFF47601);
        // Both stroke widths are 8 dp, converted to pixels with the app-wide display density and
        // then truncated; at density 2.75 this gives 8 * 2.75 = 22 px.
        progressBar.setBackgroundProgressWidth((int) (8 * App.displayMetrics.density));
        progressBar.setForegroundProgressWidth((int) (8 * App.displayMetrics.density));

        // The float division keeps fractions: 3 of 4 steps gives 75.0 and 2 of 3 gives 66.67. The
        // progress bar gets the full float, while the label below truncates it with an int cast,
        // so 66.67 is shown as 66.
        final float percent = (((float) model.getCurrentStep() / (float) model.getTotalStep()) * 100);

        titleText.setText(model.getTitle());
        stepText.setText(model.getCurrentStep() + " / " + model.getTotalStep());
        descriptionText.setText(model.getSubtitle());
        description2Text.setText("YOU COMPLETED %" + (int) percent + " OF ACHIEVEMENT");
        xpText.setText("+" + model.getXP());
        // The icon is the model's active drawable id, used whatever the progress is.
        iconImage.setImageResource(model.getDrawableActiveId());

        progressBar.setProgressWithAnimation(percent);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        achievementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the profile activity starts, and the intent
                // carries redirectToAchievements set to true.
                dismiss();

                Intent intent = new Intent(getContext(), ACProfile.class);
                intent.putExtra("redirectToAchievements", true);
                startActivityLogged(getContext(), intent);
                // The analytics event is sent after the launch call, with a fixed category, action
                // and label, so every press of this button is recorded the same way.
                App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("Profile Functions")
                        .setAction("Achievements")
                        .setLabel("Go To Achievements From Popup")
                        .build());
            }

            // Logs the call, then starts the activity; a null intent is ignored
            public void startActivityLogged(Context context, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                context.startActivity(intent);
            }
        });
    }

}
