/*
 * Base of the app's screens. onCreate sets the layout the subclass names, binds its views with
 * ButterKnife and registers it on BusHelper's bus until onDestroy, so REST responses and socket
 * events reach its @Subscribe methods. REST requests go through BaseServiceActivity's queue;
 * socket requests are emitted gzip+Base64-encoded by CompressionUtil on App's main socket, or on
 * the tournament socket through sendTournamentRequest. showProgress shows the lock-screen
 * dialog that blocks the screen while a request runs, and onRequestsFinished takes it away.
 */
package app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.CompressionUtil;
import app.util.FragmentTransition;

import butterknife.ButterKnife;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.Method;
import com.fenvenor.heartsonline.network.model.BaseModel;
import com.fenvenor.heartsonline.util.AnimationType;
import com.fenvenor.heartsonline.util.TransitionType;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.socket.client.Socket;

public abstract class BaseActivity extends BaseServiceActivity {
    /**
     * The subclass's simple name, used as the log tag.
     */
    protected String className = getClass().getSimpleName();

    private LockScreenDialog lockScreenDialog;

    public abstract int getLayoutId();

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        BusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        BusHelper.unregister(this);
        onRequestsFinished();
        super.onDestroy();
    }

    /**
     * True on a display narrower than 900 pixels.
     */
    public boolean isSmallScreen() {
        return App.isSmallScreen();
    }

    public boolean isCurrentActivity() {
        return App.getInstance().getCurrentActivity() == this;
    }

    public void sendRequest(BaseRequest request) {
        enqueueRequest(request);
    }

    /**
     * Emits the model on the main socket under the method's server name.
     */
    public void sendRequest(Method method, BaseModel baseModel) {
        emit(App.getInstance().getSocket(), method, baseModel);
    }

    /**
     * Emits the model on the tournament socket under the method's server name.
     */
    public void sendTournamentRequest(Method method, BaseModel baseModel) {
        emit(App.getInstance().getTournamentSocket(), method, baseModel);
    }

    private void emit(Socket socket, Method method, BaseModel baseModel) {
        if (socket != null) {
            socket.emit(method.getMethodName(), CompressionUtil.toGzipBase64(baseModel));
        } else {
            FirebaseCrashlytics.getInstance().log(className + " emit Socket null");
        }
    }

    /**
     * A dialog transition shows the dialog; a fragment transition puts the fragment into its
     * container, fading in for ENTER_WITH_ALPHA and opening otherwise.
     */
    public void showFragment(FragmentTransition transition) {
        if (transition.isDialog()) {
            transition.getDialogFragment().show(getSupportFragmentManager(), transition.getDialogFragment().getClass().getSimpleName());
            return;
        }
        FragmentManager manager = transition.getFragmentManager() != null ? transition.getFragmentManager() : getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setTransition(transition.getAnimationType() == AnimationType.ENTER_WITH_ALPHA
                ? FragmentTransaction.TRANSIT_FRAGMENT_FADE : FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (transition.getTransitionType() == TransitionType.ADD) {
            transaction.add(transition.getContainerId(), transition.getFragment(), transition.getTag());
        } else {
            transaction.replace(transition.getContainerId(), transition.getFragment(), transition.getTag());
        }
        if (transition.isAddToBackStack()) {
            transaction.addToBackStack(transition.getTag());
        }
        if (transition.isAllowStateLoss()) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    @Override
    public void showProgress() {
        if (isFinishing()) {
            return;
        }
        if (lockScreenDialog == null) {
            lockScreenDialog = new LockScreenDialog(this);
        }
        if (!lockScreenDialog.isShowing()) {
            lockScreenDialog.show();
        }
    }

    @Override
    public void onRequestsFinished() {
        if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
            lockScreenDialog.dismiss();
        }
    }
}
