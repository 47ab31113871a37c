/*
 * Shows a full-screen dialog where the user picks an avatar from a scrolling carousel and types a
 * display name, then passes both to the subclass through submitName. The constructor sets up the
 * window, fills the carousel with the avatar list starting at the user's saved avatar index, and
 * pre-fills the name unless it is empty or starts with "Guest". Continue checks that the name is
 * not empty before submitting and dismissing; the close icon dismisses without submitting.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.adapter.ProfileImageAdapter;
import app.util.AvatarResources;

import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.util.discretescrollview.DiscreteScrollView;
import com.fenvenor.heartsonline.util.view.EditText;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;

public abstract class UserNameDialog extends Dialog {
    private TextView errorText;
    private EditText nameInput;

    public UserNameDialog(@NonNull Context context, UserModel userModel) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            this.getWindow().setBackgroundDrawable(new ColorDrawable(0)); //for transparent window background
            this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            this.getWindow().setDimAmount(0.8f);
        }
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        this.setContentView(R.layout.dg_user_name);
        DiscreteScrollView scrollView = findViewById(R.id.viewPager);
        scrollView.setSlideOnFling(true);
        // Tapping an avatar smooth-scrolls the carousel to it, so the tapped item becomes the
        // current item that Continue reads.
        scrollView.setAdapter(new ProfileImageAdapter(getContext(), AvatarResources.getAvatarResIds(), new ProfileImageAdapter.OnImageSelectedListener() {
            @Override
            public void onImageSelected(int index) {
                scrollView.getLayoutManager().smoothScrollToPosition(scrollView, null, index);
            }
        }));

        scrollView.scrollToPosition(userModel.getAvatarIndex());
        scrollView.setItemTransformer(new com.fenvenor.heartsonline.util.discretescrollview.transform.ScaleTransformer.Builder()
                .setMinScale(0.7f)
                .build()
        );

        nameInput = findViewById(R.id.etUsername);
        errorText = findViewById(R.id.tvError);
        // Names starting with Guest are not pre-filled, so such users start with an empty field
        // and must type a name before Continue will accept it.
        if (!TextUtils.isEmpty(userModel.getName()) && !userModel.getName().startsWith("Guest"))
            nameInput.setText(userModel.getName());

        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; text made only of spaces passes, because isEmpty
                // checks the length alone.
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(context.getString(R.string.create_user_empty));
                } else {
                    // The name is submitted before dismissing, with the carousel's current item
                    // index as the avatar.
                    submitName(nameInput.getText().toString(), scrollView.getCurrentItem());
                    dismiss();
                }
            }
        });
        findViewById(R.id.imClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Subclasses decide what to do with the chosen name and avatar index; it is called only after
     * a non-empty name was entered.
     */
    public abstract void submitName(String name, int avatarIndex);

}
