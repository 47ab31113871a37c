/*
 * Settings dialog that lets the user open the app's store page, turn sound and vibration on or off
 * in Preferences, log out, and delete the account. onLayoutReady wires the controls and builds the
 * Google sign-in client that onClickedExit later uses to sign out. Deleting first asks for
 * confirmation, then sends a delete request whose callback calls onClickedExit on both outcomes.
 * That method clears the stored user, caches, socket and sign-ins, then restarts ACHome.
 */
package com.fenvenor.heartsonline.ui.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import app.network.ApiCallbacks;

import app.ui.base.BaseDialogFragment;

import com.facebook.login.LoginManager;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.request.DeleteUserRequest;
import com.fenvenor.heartsonline.util.FriendUtil;
import com.fenvenor.heartsonline.util.MessageUtil;
import com.fenvenor.heartsonline.util.NotificationUtil;
import com.fenvenor.heartsonline.util.Preferences;
import com.fenvenor.heartsonline.util.view.Button;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.utils.Logger;

import app.dialog.AlertDialog;

public class FRSettings extends BaseDialogFragment {
    @BindView(R.id.btnExit)
    Button btnExit;
    @BindView(R.id.btnRateApp)
    LinearLayout btnRateApp;
    @BindView(R.id.imClose)
    ImageView imClose;
    @BindView(R.id.tgSound)
    ToggleButton tgSound;
    @BindView(R.id.tgVibrate)
    ToggleButton tgVibrate;
    @BindView(R.id.btnDelete)
    Button btnDelete;

    /**
     * Created in onLayoutReady, and onClickedExit signs out through it, so logout expects the
     * layout to have been set up first.
     */
    private GoogleSignInClient googleSignInClient;

    public static FRSettings newInstance() {
        return new FRSettings();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home_settings;
    }

    /**
     * Opens the store page with the market scheme, and falls back to the https store page for the
     * same package when no activity handles that scheme. Returns without doing anything when the
     * fragment has no activity.
     */
    private void openStoreListing() {
        if (getActivity() == null || getActivity().getPackageName() == null) {
            return;
        }
        final String packageName = getActivity().getPackageName();
        try {
            startActivityFromFragment(this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivityFromFragment(this, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onLayoutReady() {
        BaseUserModel user = App.getInstance().getAppUser();
        // The exit button is hidden only for a loaded user whose Facebook id is null or empty;
        // when there is no user at all it stays visible.
        if (user != null && (user.getFacebookId() == null ||
                user.getFacebookId().equals(""))) {
            btnExit.setVisibility(View.INVISIBLE);
        } else {
            btnExit.setVisibility(View.VISIBLE);
        }
        btnRateApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreListing();
            }
        });
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is skipped once the fragment is no longer attached.
                if (isAdded()) {
                    dismiss();
                }
            }
        });
        // Both toggles show on when nothing is stored, and each change is written straight back to
        // Preferences.
        tgSound.setChecked(Preferences.getBoolean(Preferences.Keys.SOUND_EFFECT, true));
        tgSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                Preferences.putBoolean(Preferences.Keys.SOUND_EFFECT, checked);
            }
        });
        tgVibrate.setChecked(Preferences.getBoolean(Preferences.Keys.VIBRATE, true));
        tgVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                Preferences.putBoolean(Preferences.Keys.VIBRATE, checked);
            }
        });
        btnDelete.setOnClickListener(this::confirmDelete);
        // Uses the games sign-in defaults; the client is kept only so that onClickedExit can sign
        // out.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
        googleSignInClient = GoogleSignIn.getClient(requireActivity(), gso);

    }

    private void deleteAccount() {
        // The progress shown here is dismissed by DeleteUserCallback on both success and error.
        showProgress();
        DeleteUserRequest request = new DeleteUserRequest();
        request.setUserId(App.getInstance().getAppUserId());
        ApiCallbacks.deleteUser(request, new DeleteUserCallback(this));
    }

    /**
     * Reached from the exit button through FRSettings_ViewBinding and from DeleteUserCallback.
     * Dismisses the dialog, clears user and rank data, disconnects the socket and signs out of
     * Google and Facebook.
     */
    @OnClick
    public void onClickedExit() {
        dismiss();
        FirebaseCrashlytics.getInstance().log("FRSetting logout user setted null!");
        FirebaseCrashlytics.getInstance().log("FRSettings logOut clearSocket");
        App.getInstance().saveUser(null);
        App.getInstance().saveRankList(null);
        App.getInstance().disconnectSocket();
        googleSignInClient.signOut();
        Preferences.removeKey(Preferences.Keys.USER);
        Preferences.removeKey(Preferences.Keys.USER_ID);
        // Dropping the sound and vibrate entries means both toggles fall back to their default of
        // on the next time settings open.
        Preferences.removeByPrefixes(Preferences.Keys.RANK_LIST.name(),
                Preferences.Keys.FRIEND.name(),
                Preferences.Keys.FRIEND_UPDATE.name(),
                Preferences.Keys.KOZ_KESILMELI.name(),
                Preferences.Keys.SOUND_EFFECT.name(),
                Preferences.Keys.VIBRATE.name(),
                Preferences.Keys.STRIKE_COUNT.name());
        NotificationUtil.clearInstance();
        FriendUtil.clearInstance();
        MessageUtil.clearInstance();
        LoginManager.getInstance().logOut();
        // The current activity finishes, and ACHome starts with FLAG_ACTIVITY_CLEAR_TOP, which
        // clears any activities above an existing ACHome in the task.
        getActivity().finish();
        Intent intent = new Intent(getActivity(), ACHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityFromFragment(this, intent);
        // Passing 0 for both animations turns off the transition to the new home screen.
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Yes runs deleteAccount and No runs the empty doNothing. An exception while building or
     * showing the dialog is only printed, so no deletion starts.
     */
    private void confirmDelete(View view) {
        try {
            new AlertDialog(getActivity(), getString(R.string.warning), getString(R.string.deleteMessage),
                    this::deleteAccount, getString(R.string.yes), FRSettings::doNothing,
                    getString(R.string.no)).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty action for the No button of the delete confirmation.
     */
    private static void doNothing() {
    }

    // Logs the call, then starts the activity unless the intent is null.
    public static void startActivityFromFragment(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }
}
