package com.fenvenor.heartsonline.ui.home;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fenvenor.heartsonline.AppRun;
import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.CreateUserRequest;
import com.fenvenor.heartsonline.network.request.IncrementXpRequest;
import com.fenvenor.heartsonline.network.response.CreateUserResponse;
import com.fenvenor.heartsonline.util.Preferences;
import com.fuzzymobilegames.heartsonline.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The home menu's dialogs as a signed-in user opens them: users made on the stand-in game server,
 * ACHome started with one of them stored, a dialog opened by FRHome's button.
 */
final class HomeDialogs {

    /** Looper time (ms) given to the server's answers: a fifth of it passes in real time. */
    static final long WAIT = 30000;

    private HomeDialogs() {
    }

    /** New to this run: the stand-in server another build started may have seen earlier runs. */
    static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    /** Creates the user on the server (REST createUser, as sign-in does), its id made new to the run. */
    static UserModel createUser(String id, String name, String facebookId) throws Exception {
        UserModel user = new UserModel();
        user.setUserId(id + "-" + RUN);
        user.setName(name);
        user.setFacebookId(facebookId);
        CreateUserRequest request = new CreateUserRequest();
        request.setUser(user);
        return ((CreateUserResponse) request.getCall().execute().body()).getUser();
    }

    static void addXp(String userId, int xp) throws Exception {
        IncrementXpRequest request = new IncrementXpRequest();
        request.setUserId(userId);
        request.setXp(xp);
        request.getCall().execute();
    }

    /**
     * ACHome started as a returning user starts it (the user stored by an earlier sign-in, the
     * tutorial seen), once its home menu shows: a guest taps the button with their name.
     */
    static ACHome home(UserModel user) throws Exception {
        Preferences.putString(Preferences.Keys.VERSION, "1.0.0");
        Preferences.putBoolean(Preferences.Keys.IS_TUTORIAL_SHOWED, true);
        App.getInstance().saveUser(user);
        ACHome home = AppRun.start(ACHome.class);
        View guest = home.findViewById(R.id.btnGuest);
        if (AppRun.idleUntil(() -> guest.isShown() || shown(home, FRHome.class) != null, WAIT) && guest.isShown()) {
            guest.performClick();
        }
        assertTrue("home menu shown", AppRun.idleUntil(() -> shown(home, FRHome.class) != null, WAIT));
        return home;
    }

    /** Taps the home menu's button and returns the dialog it shows. */
    static <T extends Fragment> T open(ACHome home, int button, Class<T> type) {
        home.findViewById(button).performClick();
        assertTrue(type.getSimpleName() + " shown", AppRun.idleUntil(() -> shown(home, type) != null, WAIT));
        return shown(home, type);
    }

    static <T extends Fragment> T shown(ACHome home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static View view(DialogFragment dialog, int id) {
        return dialog.requireDialog().findViewById(id);
    }

    /** The row the list's adapter draws for the item at position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The names of the users a list shows (rows of the given name view), in order. */
    static List<String> names(ListView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** Draws the dialog's window into target/name.png. */
    static File png(DialogFragment dialog, String name) throws Exception {
        Dialog d = dialog.requireDialog();
        View root = d.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
