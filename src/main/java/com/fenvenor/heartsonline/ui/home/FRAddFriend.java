/*
 * Shows a dialog of suggested users to befriend, with a search box that can replace the list by
 * name matches. On layout ready it shows the suggestions cached in App at once. If App reports the
 * cache is stale, it also queues a refresh request, and the reply comes back through a @Subscribe
 * handler that caches and redraws the list. The friends field always holds the latest suggestion
 * list, so a short or empty search can fall back to it. Tapping any row loads that user's details,
 * then opens the profile screen.
 */
package com.fenvenor.heartsonline.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import app.adapter.SuggestionAdapter;
import app.network.ApiCallbacks;
import app.ui.base.BaseActivity;
import app.ui.base.BaseDialogFragment;
import app.listener.UserDetailListener;
import app.util.NetworkUtil;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.RawUserModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.request.GetSuggestionFriendsRequest;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.request.SearchFriendRequest;
import com.fenvenor.heartsonline.network.response.GetSuggestionFriendsResponse;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.network.response.SearchFriendResponse;
import com.fenvenor.heartsonline.ui.profile.ACProfile;
import com.fenvenor.heartsonline.util.view.Button;
import com.fenvenor.heartsonline.util.view.EditText;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are filled in by FRAddFriend_ViewBinding before onLayoutReady reads them; every response
 * handler and click callback here assumes they are bound.
 */
public class FRAddFriend extends BaseDialogFragment {

    @BindView(R.id.lvList)
    ListView lvList;

    @BindView(R.id.tvNoAddFriends)
    TextView tvNoAddFriends;
    @BindView(R.id.tvError)
    TextView tvError;

    @BindView(R.id.imClose)
    ImageView imClose;
    @BindView(R.id.etUsername)
    EditText etUsername;
    @BindView(R.id.btnSearch)
    Button btnSearch;

    /**
     * Last known suggestion list, from the App cache or a suggestion response. Search results are
     * never stored here, which is what lets a failed search restore the suggestions.
     */
    private List<BaseUserModel> friends;

    public static FRAddFriend newInstance() {
        return new FRAddFriend();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home_add_friend;
    }

    /**
     * A null or empty list shows the empty-state text and hides the list. Otherwise each call
     * builds a fresh SuggestionAdapter over the list returned by NetworkUtil.copyList, so
     * suggestions and search results share this one path.
     */
    private void showUsers(List<BaseUserModel> friends) {

        if (friends != null && friends.size() > 0) {

            tvNoAddFriends.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);

            List<BaseUserModel> modelsList = NetworkUtil.copyList(friends);

            lvList.setAdapter(new SuggestionAdapter(getBaseActivity(), modelsList) {
                @Override
                public void onSuggestionClicked(BaseUserModel user) {
                    // Without a connection it shows a toast and returns before any progress
                    // indicator is shown, so there is no progress to end.
                    if (!NetworkUtil.isConnected(getBaseActivity())) {
                        BaseActivity.showToast(getBaseActivity(), getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                        return;
                    }

                    // Only the user id is sent; the full record comes back in the response and is
                    // what gets passed to the profile screen.
                    RawUserModel userModel = new UserModel();
                    userModel.setUserId(user.getUserId());

                    GetUserDetailRequest request = new GetUserDetailRequest();
                    request.setUser(userModel);

                    if (getBaseActivity() != null)
                        getBaseActivity().showProgress();
                    ApiCallbacks.getUserDetail(request, new UserDetailListener() {
                        @Override
                        public void onUserDetailLoaded(GetUserDetailResponse response) {

                            // The fragment may have no activity by the time the reply is handled,
                            // so the progress end and the navigation are both skipped in that
                            // case.
                            if (getBaseActivity() != null) {
                                getBaseActivity().onRequestsFinished();

                                Intent intent = new Intent(getBaseActivity(), ACProfile.class);
                                // Opening your own profile passes no extra; for example, when the
                                // loaded id equals the app user's id, ACProfile starts without
                                // "anotherProfile". TextUtils.equals treats two nulls as equal
                                // rather than throwing.
                                if (!TextUtils.equals(response.getUser().getUserId(), App.getInstance().getAppUserId())) {
                                    intent.putExtra("anotherProfile", response.getUser());
                                }
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onError() {

                            // A failed lookup only ends the progress indicator; no message is
                            // shown.
                            if (getBaseActivity() != null)
                                getBaseActivity().onRequestsFinished();
                        }
                    });

                    // The event is recorded for every tap that passes the connection check,
                    // whether or not the detail request succeeds.
                    App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Suggest Friends Functions")
                            .setAction("Profile Click")
                            .setLabel("Profile Click")
                            .build());
                }
            });
        } else {
            tvNoAddFriends.setVisibility(View.VISIBLE);
            lvList.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the message, then hides it 2000 ms later through a Handler on the calling thread's
     * looper; the text itself is left in place.
     */
    private void showError(String error) {

        tvError.setText(error);
        tvError.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvError.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onLayoutReady() {


        // Cached suggestions are shown right away, even if a refresh follows.
        friends = App.getInstance().getSuggestedFriends();
        showUsers(friends);

        if (App.getInstance().needsSuggestionUpdate()) {
            // The empty-state text is hidden while the refresh is pending, so an empty cache does
            // not show "no friends" before the reply; the reply is handled in
            // onResponse(GetSuggestionFriendsResponse).
            tvNoAddFriends.setVisibility(View.GONE);
            GetSuggestionFriendsRequest request = new GetSuggestionFriendsRequest();
            request.setUserId(App.getInstance().getAppUserId());
            request.setAsync(false);
            addRequest(request);
        }

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchText = etUsername.getText().toString();

                // Searches need at least three characters: "ab" (length 2) shows the error and
                // puts the suggestions back, while "abc" sends a request answered in
                // onResponse(SearchFriendResponse).
                if (searchText.length() < 3) {
                    showError(getString(R.string.search_letter_error));
                    showUsers(friends);
                    return;
                }

                SearchFriendRequest searchFriendRequest = new SearchFriendRequest();
                searchFriendRequest.setSearchText(etUsername.getText().toString());
                searchFriendRequest.setAsync(false);
                addRequest(searchFriendRequest);
            }
        });
    }

    @Subscribe
    public void onResponse(GetSuggestionFriendsResponse response) {

        // A null list becomes an empty one, so both the cache and showUsers get a non-null list.
        // The cache is saved even when the fragment is no longer added, so the next opening sees
        // the fresh data.
        friends = response.getFriends();

        if (friends == null) {
            friends = new ArrayList<>();
        }

        App.getInstance().saveSuggestedFriends(friends);

        if (isAdded())
            showUsers(friends);
    }

    @Subscribe
    public void onResponse(SearchFriendResponse response) {

        // Replies that arrive after the fragment is detached are dropped, because showUsers and
        // getString need an attached fragment.
        if (!isAdded())
            return;

        // No matches, either as a null or an empty list, shows the error and restores the
        // suggestion list instead of leaving the previous results.
        if (response.getUsers() == null || response.getUsers().size() == 0) {
            showError(getString(R.string.search_error));
            showUsers(friends);
            return;
        }
        showUsers(response.getUsers());
    }
}
