/*
 * Base of the full-screen dialogs shown over a BaseActivity. The view is inflated from the layout
 * the subclass names and bound with ButterKnife (the binding stays when the dialog closes, since
 * the dialogs' delayed tasks may still touch their views), then onLayoutReady fills it; it is on
 * BusHelper's bus from onCreate to onDestroy. Requests and the progress lock go through the
 * hosting BaseActivity.
 */
package app.ui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.fenvenor.heartsonline.network.BaseRequest;

public abstract class BaseDialogFragment extends DialogFragment {

    public abstract int getLayoutId();

    /**
     * Called once the view is inflated and bound.
     */
    public abstract void onLayoutReady();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        BusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onLayoutReady();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDestroy() {
        BusHelper.unregister(this);
        super.onDestroy();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void addRequest(BaseRequest request) {
        if (getBaseActivity() != null) {
            getBaseActivity().sendRequest(request);
        }
    }

    public void showProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgress();
        }
    }

    public void dismissProgress() {
        if (getBaseActivity() != null) {
            getBaseActivity().onRequestsFinished();
        }
    }
}
