/*
 * Shows a cancelable full-screen summary of up to three ranked players. The constructor walks
 * userRankModels and, for each of the first three non-null entries, fills one slot of avatar,
 * name, level badge, total XP and gained-points views. Any further entries are ignored. Tapping an
 * avatar while online asks the server for that player's details, with this dialog as listener.
 * onUserDetailLoaded then opens the profile screen and marks the profile as someone else's when
 * its user id differs from the app user's.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.listener.UserDetailListener;
import app.ui.base.BaseActivity;
import app.network.ApiCallbacks;
import app.util.CircleTransform;
import app.util.NetworkUtil;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.ui.game.LevelCalculator;
import com.fenvenor.heartsonline.network.model.LevelModel;
import com.fenvenor.heartsonline.network.model.PointModel;
import com.fenvenor.heartsonline.network.model.UserRankModel;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.ui.profile.ACProfile;
import com.fuzzymobilegames.heartsonline.R;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WinnersDialog extends Dialog implements UserDetailListener {

    /**
     * Both lists are read by position. pointModels must reach the index that each filled slot
     * reads, which can be as high as 2, or get throws IndexOutOfBoundsException.
     */
    public WinnersDialog(final Context context, List<UserRankModel> userRankModels, List<PointModel> pointModels) {

        super(context);
        //no header
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        //dialog layout
        setContentView(R.layout.dg_winners);

        // The views come in three sets suffixed 0, 1 and 2. The first ranked entry fills set 1,
        // the second fills set 0 and the third fills set 2.
        ImageView p0IV = findViewById(R.id.imProfile0);
        ImageView p1IV = findViewById(R.id.imProfile1);
        ImageView p2IV = findViewById(R.id.imProfile2);

        TextView p0NameTV = findViewById(R.id.tvName0);
        TextView p1NameTV = findViewById(R.id.tvName1);
        TextView p2NameTV = findViewById(R.id.tvName2);

        TextView p0LevelTV = findViewById(R.id.tvLevel0);
        TextView p1LevelTV = findViewById(R.id.tvLevel1);
        TextView p2LevelTV = findViewById(R.id.tvLevel2);

        ImageView p0LevelIV = findViewById(R.id.imLevel0);
        ImageView p1LevelIV = findViewById(R.id.imLevel1);
        ImageView p2LevelIV = findViewById(R.id.imLevel2);

        TextView p0XPTV = findViewById(R.id.tvXP0);
        TextView p1XPTV = findViewById(R.id.tvXP1);
        TextView p2XPTV = findViewById(R.id.tvXP2);

        // The point text and icon are made visible only in slots that get an entry, so a slot with
        // a null or missing entry keeps the layout's own visibility.
        TextView p0PointTV = findViewById(R.id.tvPoint0);
        ImageView p0PointIV = findViewById(R.id.imPoint0);

        TextView p1PointTV = findViewById(R.id.tvPoint1);
        ImageView p1PointIV = findViewById(R.id.imPoint1);

        TextView p2PointTV = findViewById(R.id.tvPoint2);
        ImageView p2PointIV = findViewById(R.id.imPoint2);

        ImageView closeBtn = findViewById(R.id.imClose);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Only indices 0 to 2 match a branch, and a null entry leaves its slot as the layout drew
        // it.
        for (int i = 0; i < userRankModels.size(); i++) {
            UserRankModel model = userRankModels.get(i);
            if (model != null) {
                if (i == 0) { //Winner
                    // The avatar is loaded through Picasso with a circle transform: from the
                    // resource id when the URL is null or empty, otherwise from the URL, with the
                    // empty-profile image shown until it loads. An exception while setting up the
                    // load is printed, and the rest of the slot is still filled.
                    try {
                        if (TextUtils.isEmpty(model.getAvatarUrl())) {
                            Picasso.get().load(model.getAvatarRes()).
                                    placeholder(R.drawable.ic_profile_empty)
                                    .transform(new CircleTransform()).into(p1IV);
                        } else {
                            Picasso.get().load(model.getAvatarUrl())
                                    .transform(new CircleTransform())
                                    .placeholder(R.drawable.ic_profile_empty).into(p1IV);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The model is stored as the view's tag and read back in the click handler, so
                    // each click requests the player that this view was bound to.
                    p1IV.setTag(model);
                    p1IV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With no connection, the handler shows a long toast and sends no
                            // request.
                            if (!NetworkUtil.isConnected(getContext())) {
                                BaseActivity.showToast(context,
                                        context.getString(R.string.checkConnection),
                                        Toast.LENGTH_LONG);
                                return;
                            }

                            UserRankModel model = (UserRankModel) view.getTag();

                            GetUserDetailRequest request = new GetUserDetailRequest();
                            request.setUser(model.getUser());
                            // The response comes back through this dialog's UserDetailListener
                            // methods, onUserDetailLoaded or onError.
                            ApiCallbacks.getUserDetail(request, WinnersDialog.this);
                        }
                    });
                    if (model.getName() != null) {
                        p1NameTV.setText(model.getName());
                    }

                    // LevelCalculator derives both the level number and the badge from the
                    // player's total XP.
                    LevelModel levelModel = LevelCalculator.getLevelModel(model.getXP());
                    p1LevelIV.setImageResource(levelModel.getLevelBadgeResourceId());
                    p1LevelTV.setText(Integer.toString(levelModel.getLevel()));

                    p1PointTV.setVisibility(View.VISIBLE);
                    p1PointIV.setVisibility(View.VISIBLE);

                    // The XP label shows the player's total XP. The points label shows a plus sign
                    // before the xp of a pointModels entry, so 40 is shown as +40.
                    p1XPTV.setText(Integer.toString(model.getXP()));
                    // The first ranked entry reads pointModels index 1, which matches the view set
                    // suffixed 1 rather than its rank index.
                    p1PointTV.setText("+" + Integer.toString(pointModels.get(1).getXp()));

                } else if (i == 1) { //Runner Up
                    // The second ranked entry loads its avatar the same way as the first, into the
                    // set-0 image.
                    try {
                        if (TextUtils.isEmpty(model.getAvatarUrl())) {
                            Picasso.get().load(model.getAvatarRes()).placeholder(R.drawable.ic_profile_empty)
                                    .transform(new CircleTransform()).into(p0IV);
                        } else {
                            Picasso.get().load(model.getAvatarUrl()).transform(new
                                    CircleTransform())
                                    .placeholder(R.drawable.ic_profile_empty).into(p0IV);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    p0IV.setTag(model);
                    // The tap behaves as in the first slot, requesting the player whose model is
                    // tagged on the set-0 image.
                    p0IV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!NetworkUtil.isConnected(getContext())) {
                                BaseActivity.showToast(context,
                                        context.getString(R.string.checkConnection),
                                        Toast.LENGTH_LONG);
                                return;
                            }

                            UserRankModel model = (UserRankModel) view.getTag();

                            GetUserDetailRequest request = new GetUserDetailRequest();
                            request.setUser(model.getUser());
                            ApiCallbacks.getUserDetail(request, WinnersDialog.this);
                        }
                    });
                    if (model.getName() != null) {
                        p0NameTV.setText(model.getName());
                    }

                    // The level is derived from the total XP here too, so the badge and the number
                    // always agree with the XP label.
                    LevelModel levelModel = LevelCalculator.getLevelModel(model.getXP());
                    p0LevelIV.setImageResource(levelModel.getLevelBadgeResourceId());
                    p0LevelTV.setText(Integer.toString(levelModel.getLevel()));

                    p0PointTV.setVisibility(View.VISIBLE);
                    p0PointIV.setVisibility(View.VISIBLE);

                    p0XPTV.setText(Integer.toString(model.getXP()));
                    // The second ranked entry reads pointModels index 0, matching the set-0 views.
                    p0PointTV.setText("+" + Integer.toString(pointModels.get(0).getXp()));

                } else if (i == 2) { //Third
                    // The third ranked entry goes into set 2, where rank index and view index
                    // agree.
                    try {
                        if (TextUtils.isEmpty(model.getAvatarUrl())) {
                            Picasso.get().load(model.getAvatarRes()).placeholder(R.drawable.ic_profile_empty)
                                    .transform(new CircleTransform()).into(p2IV);
                        } else {
                            Picasso.get().load(model.getAvatarUrl()).transform(new
                                    CircleTransform())
                                    .placeholder(R.drawable.ic_profile_empty).into(p2IV);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    p2IV.setTag(model);
                    // The tap handler is the same as the other two, bound to the set-2 image's
                    // tag.
                    p2IV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!NetworkUtil.isConnected(getContext())) {
                                BaseActivity.showToast(context,
                                        context.getString(R.string.checkConnection),
                                        Toast.LENGTH_LONG);
                                return;
                            }

                            UserRankModel model = (UserRankModel) view.getTag();

                            GetUserDetailRequest request = new GetUserDetailRequest();
                            request.setUser(model.getUser());
                            ApiCallbacks.getUserDetail(request, WinnersDialog.this);
                        }
                    });
                    if (model.getName() != null) {
                        p2NameTV.setText(model.getName());
                    }

                    LevelModel levelModel = LevelCalculator.getLevelModel(model.getXP());
                    p2LevelIV.setImageResource(levelModel.getLevelBadgeResourceId());
                    p2LevelTV.setText(Integer.toString(levelModel.getLevel()));

                    p2PointTV.setVisibility(View.VISIBLE);
                    p2PointIV.setVisibility(View.VISIBLE);

                    p2XPTV.setText(Integer.toString(model.getXP()));
                    // The third ranked entry reads pointModels index 2.
                    p2PointTV.setText("+" + Integer.toString(pointModels.get(2).getXp()));
                }
            }
        }
    }

    @Override
    public void onUserDetailLoaded(GetUserDetailResponse response) {
        // Opens the profile screen for the user whose details were loaded.
        Intent intent = new Intent(getContext(), ACProfile.class);

        // The user object is added as the anotherProfile extra only when its id differs from the
        // app user's. TextUtils.equals treats two nulls as equal, so in that case the intent
        // carries no extra.
        if (!TextUtils.equals(response.getUser().getUserId(), App.getInstance().getAppUserId())) {
            intent.putExtra("anotherProfile", response.getUser());
        }

        startActivityLogged(getContext(), intent);
    }

    // Logs the call, then starts the activity; a null intent is ignored
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * A failed detail request changes nothing in the dialog and shows no message.
     */
    @Override
    public void onError() {
    }
}
