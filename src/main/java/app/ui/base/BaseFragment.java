/*
 * Base of the fragments shown inside a BaseActivity. The view is inflated from the layout the
 * subclass names and bound with ButterKnife (the binding stays when the view goes, since delayed
 * tasks may still touch it); the fragment is on BusHelper's bus from onCreate to onDestroy.
 * Requests and fragment changes go through the hosting BaseActivity.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.FragmentTransition;

import butterknife.ButterKnife;

import com.fenvenor.heartsonline.network.BaseRequest;

public abstract class BaseFragment extends Fragment {
    protected String className = getClass().getSimpleName();

    public abstract int getLayoutId();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public void onDestroy() {
        BusHelper.unregister(this);
        super.onDestroy();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void sendRequest(BaseRequest request) {
        if (getBaseActivity() != null) {
            getBaseActivity().sendRequest(request);
        }
    }

    public void showFragment(FragmentTransition transition) {
        if (getBaseActivity() != null) {
            getBaseActivity().showFragment(transition);
        }
    }
}
