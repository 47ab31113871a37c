/*
 * Shows a friend grid for one of two users. For another user, the friends are fetched from the
 * server; for the app user, they come from the in-memory list on App. Whether the arguments hold a
 * "user" key decides which path onViewCreated takes. Tapping a friend requests that friend's
 * details, and the callback opens the profile activity, adding the profile as an extra only when
 * it is not the app user's own. updateEmptyState shows an error text whenever the list is null or
 * empty.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.util.NetworkUtil;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.GetFriendsRequest;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.response.GetFriendsResponse;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import app.adapter.FriendAdapter;

import app.ui.base.BaseActivity;
import app.ui.base.BaseFragment;

import app.network.ApiCallbacks;

import app.listener.FriendsListener;
import app.listener.UserDetailListener;

public class FRFriends extends BaseFragment implements UserDetailListener {

    @BindView(R.id.rvList)
    RecyclerView rvList;

    @BindView(R.id.tvError)
    TextView tvError;

    private UserModel user;
    /**
     * Starts empty. The fetch path refills this list, while the local path replaces it with App's
     * list object, which may be null.
     */
    private List<BaseUserModel> friends = new ArrayList<>();

    /**
     * A null list and an empty list both show tvError. The text names the passed user when one
     * exists and uses the generic message for the app user's own list.
     */
    private void updateEmptyState() {

        if (friends != null && friends.size() > 0) {
            tvError.setVisibility(View.GONE);
        } else {
            tvError.setVisibility(View.VISIBLE);
            if (user != null) {
                tvError.setText(user.getName() + " " + getString(R.string.no_friend_another_profile));
            } else {
                tvError.setText(getString(R.string.no_friend));
            }
        }
    }

    public static FRFriends newInstance(UserModel user) {

        Bundle args = new Bundle();
        // Leaving out the "user" key, rather than storing a null, is what sends onViewCreated down
        // the local-friends path.
        if (user != null) {
            args.putSerializable("user", user);
        }

        FRFriends fragment = new FRFriends();
        fragment.setArguments(args);
        return fragment;
    }

    private void populateList() {

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        // An empty list sets no adapter and relies on updateEmptyState alone.
        if (friends != null && friends.size() > 0) {
            FriendAdapter adapter = new FriendAdapter(getBaseActivity(), friends) {
                @Override
                public void onUserClick(BaseUserModel friend) {
                    // Without a connection, the tap only shows a toast and sends no request.
                    if (!NetworkUtil.isNetworkConnected(getBaseActivity())) {
                        BaseActivity.showToast(getBaseActivity(), getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                        return;
                    }

                    // Only the user id is sent; the full profile comes back in onUserDetailLoaded,
                    // with this fragment as the listener.
                    UserModel user = new UserModel();
                    user.setUserId(friend.getUserId());

                    GetUserDetailRequest request = new GetUserDetailRequest();
                    request.setUser(user);

                    ApiCallbacks.getUserDetail(request, FRFriends.this);
                    if (getBaseActivity() != null) {
                        // The progress shown here is ended by onRequestsFinished in either the
                        // success or the error callback.
                        getBaseActivity().showProgress();
                    }


                }
            };
            rvList.setAdapter(adapter);
        }
        updateEmptyState();
    }

    @Override
    public void onUserDetailLoaded(GetUserDetailResponse response) {
        if (getBaseActivity() != null) {
            getBaseActivity().onRequestsFinished();
            Intent anotherUserIntent = new Intent(getContext(), ACProfile.class);
            // The extra is left out when the loaded user is the app user, so ACProfile gets no
            // "anotherProfile" value for one's own profile.
            if (!TextUtils.equals(response.getUser().getUserId(), App.getInstance().getAppUserId())) {
                anotherUserIntent.putExtra("anotherProfile", response.getUser());
            }

            startActivityFromFragment(this, anotherUserIntent);

        }
    }

    @Override
    public void onError() {
        if (getBaseActivity() != null) {
            getBaseActivity().onRequestsFinished();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments().containsKey("user")) {
            user = (UserModel) getArguments().getSerializable("user");

            GetFriendsRequest request = new GetFriendsRequest();
            request.setUserId(user.getUserId());
            // The response may arrive after the fragment is detached. The list is still refilled,
            // but the views are touched only while isAdded() holds.
            ApiCallbacks.getFriends(request, new FriendsListener() {
                @Override
                public void onFriendsLoaded(GetFriendsResponse response) {
                    friends.clear();
                    if (response.getFriends() != null) {
                        for (int i = 0; i < response.getFriends().size(); i++) {
                            BaseUserModel user = response.getFriends().get(i);
                            // Entries that are null or have no user id are dropped before display.
                            if (user != null && user.getUserId() != null) {
                                friends.add(user);
                            }
                        }
                    }
                    if (isAdded()) {
                        populateList();
                    }

                }

                @Override
                public void onError() {

                }
            });

        } else {
            friends = App.getInstance().getFriends();
            user = null;
            populateList();
        }


    }

    /**
     * Starts the activity through the given fragment after logging a debug line. A null intent is
     * ignored.
     */
    public static void startActivityFromFragment(
            Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_friends;
    }
}
