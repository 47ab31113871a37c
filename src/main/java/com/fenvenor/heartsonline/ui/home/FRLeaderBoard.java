/*
 * Shows a leaderboard dialog with a header for the top three players and a list of all ranked
 * players. The data comes from the rank data cached in App, and is refreshed from the server when
 * App reports that it needs an update. onLayoutReady builds the header, binds any cached data, may
 * start a refresh, and marks the all-time tab. The tab handlers change rankPeriod and rebind.
 * bindRankViews calls loadRankList to pick a list out of rankResponse by rankCategory and
 * rankPeriod, then fills the header slots and the adapter. Tapping a player requests that user's
 * details, and onUserDetailLoaded opens ACProfile with the answer.
 */
package com.fenvenor.heartsonline.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import app.adapter.LeaderboardAdapter;
import app.network.ApiCallbacks;
import app.ui.base.BaseDialogFragment;
import app.ui.base.BaseActivity;
import app.util.CircleTransform;
import app.util.NetworkUtil;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.RankResponseModel;
import com.fenvenor.heartsonline.network.model.RawUserModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.network.model.UserRankModel;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.request.GetUserRankRequest;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.network.response.GetUserRankResponse;
import com.fenvenor.heartsonline.ui.profile.ACProfile;
import com.fenvenor.heartsonline.util.FontType;
import com.fenvenor.heartsonline.util.view.Button;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.safedk.android.utils.Logger;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.listener.UserDetailListener;
import app.listener.UserRankListener;

/**
 * Leaderboard dialog
 */
public class FRLeaderBoard extends BaseDialogFragment implements UserDetailListener {

    @BindView(R.id.btnAllTime)
    Button btnAllTime;

    @BindView(R.id.btnMonth)
    Button btnMonth;

    @BindView(R.id.btnDay)
    Button btnDay;

    @BindView(R.id.lvLeaderBoard)
    ListView lvLeaderBoard;

    /**
     * Latest rank data, taken from App's cache or from the server. It stays null until one of them
     * supplies it, and while it is null onLayoutReady skips bindRankViews.
     */
    private RankResponseModel rankResponse;
    /**
     * Entries shown in the header and in the list. It starts empty, and loadRankList replaces it
     * with a list taken from rankResponse, which may itself be null.
     */
    private List<UserRankModel> rankList;

    /**
     * Chooses the group loadRankList reads: 0 getAll, 1 getTekli, 2 getEsli, 3 getKozmaca, 4
     * getGommeli. Any other value leaves rankList as it was.
     */
    private int rankCategory;
    /**
     * Chooses the list within the group: 0 the year list (used by the all-time tab), 1 month, 2
     * day. The tab click handlers set it.
     */
    private int rankPeriod;

    /**
     * Header inflated in onLayoutReady and added to lvLeaderBoard. The view fields below are found
     * inside it, so they stay null until onLayoutReady has run.
     */
    private View headerView;
    private Group firstGroup;
    private ImageView firstAvatar;
    private TextView firstName;
    private TextView firstXp;

    private Group secondGroup;
    private ImageView secondAvatar;
    private TextView secondName;
    private TextView secondXp;

    private Group thirdGroup;
    private ImageView thirdAvatar;
    private TextView thirdName;
    private TextView thirdXp;

    private ImageView separator;


    public static FRLeaderBoard newInstance() {
        return new FRLeaderBoard();
    }


    /**
     * Starts with an empty list and with both codes at 0, so the year list of the getAll group is
     * the first one chosen.
     */
    public FRLeaderBoard() {
        rankList = new ArrayList<>();
        rankCategory = 0;
        rankPeriod = 0;
    }


    /**
     * Fills rankList from rankResponse by rankCategory and rankPeriod. For example, category 0
     * with period 1 gives getAll().getMonth(). If rankResponse or the chosen group is null, or
     * either code is outside the handled values, rankList keeps its previous contents.
     */
    private void loadRankList() {
        if (rankResponse != null) {
            if (rankCategory == 0) {
                if (rankResponse.getAll() != null) {
                    if (rankPeriod == 0) {
                        rankList = rankResponse.getAll().getYear();
                    } else if (rankPeriod == 1) {
                        rankList = rankResponse.getAll().getMonth();
                    } else if (rankPeriod == 2) {
                        rankList = rankResponse.getAll().getDay();
                    }
                }
            } else if (rankCategory == 1) {
                if (rankResponse.getTekli() != null) {
                    if (rankPeriod == 0) {
                        rankList = rankResponse.getTekli().getYear();
                    } else if (rankPeriod == 1) {
                        rankList = rankResponse.getTekli().getMonth();
                    } else if (rankPeriod == 2) {
                        rankList = rankResponse.getTekli().getDay();
                    }
                }
            } else if (rankCategory == 2) {
                if (rankResponse.getEsli() != null) {
                    if (rankPeriod == 0) {
                        rankList = rankResponse.getEsli().getYear();
                    } else if (rankPeriod == 1) {
                        rankList = rankResponse.getEsli().getMonth();
                    } else if (rankPeriod == 2) {
                        rankList = rankResponse.getEsli().getDay();
                    }
                }
            } else if (rankCategory == 3) {
                if (rankResponse.getKozmaca() != null) {
                    if (rankPeriod == 0) {
                        rankList = rankResponse.getKozmaca().getYear();
                    } else if (rankPeriod == 1) {
                        rankList = rankResponse.getKozmaca().getMonth();
                    } else if (rankPeriod == 2) {
                        rankList = rankResponse.getKozmaca().getDay();
                    }
                }
            } else if (rankCategory == 4) {
                if (rankResponse.getGommeli() != null) {
                    if (rankPeriod == 0) {
                        rankList = rankResponse.getGommeli().getYear();
                    } else if (rankPeriod == 1) {
                        rankList = rankResponse.getGommeli().getMonth();
                    } else if (rankPeriod == 2) {
                        rankList = rankResponse.getGommeli().getDay();
                    }
                }
            }
        }
    }


    /**
     * Refreshes rankList, then fills the three header slots and sets a new list adapter; the
     * header views from onLayoutReady must already exist. A slot is shown only when the list has
     * that many entries. With two entries, slots one and two are bound and slot three is hidden;
     * with none, all slots and the separator are hidden. A null rankList leaves everything
     * untouched except the separator, which is made visible.
     */
    private void bindRankViews() {
        loadRankList();
        // Visible by default; the empty-list branch below hides it again.
        separator.setVisibility(View.VISIBLE);
        if (rankList != null) {
            if (rankList.size() > 0) {
                firstGroup.setVisibility(View.VISIBLE);
                final UserRankModel first = rankList.get(0);
                firstName.setText(first.getName());
                firstXp.setText(Integer.toString(first.getXP()));

                // Loads the URL when it is non-empty, otherwise the entry's avatar resource.
                // Either way the image is cut to a circle by CircleTransform and shows the
                // empty-profile drawable while loading. A thrown exception is printed, and the
                // name and XP already set stay in place.
                try {
                    if (!TextUtils.isEmpty(first.getAvatarUrl())) {
                        Picasso.get()
                                .load(first.getAvatarUrl())
                                .placeholder(R.drawable.ic_profile_empty)
                                .transform(new CircleTransform())
                                .into(firstAvatar);
                    } else {
                        Picasso.get()
                                .load(first.getAvatarRes())
                                .placeholder(R.drawable.ic_profile_empty)
                                .transform(new CircleTransform())
                                .into(firstAvatar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Tapping the first-place avatar requests that user's details with this fragment
                // as listener, so the answer reaches onUserDetailLoaded or onError. The progress
                // indicator stays up until then; without a connection, only a toast is shown.
                firstAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isConnected(getBaseActivity())) {
                            RawUserModel user = new UserModel();
                            user.setUserId(first.getUserId());
                            GetUserDetailRequest request = new GetUserDetailRequest();
                            request.setUser(user);
                            ApiCallbacks.getUserDetail(request, FRLeaderBoard.this);
                            getBaseActivity().showProgress();
                        } else {
                            BaseActivity.showToast(getBaseActivity(), getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                        }
                    }
                });

                // Second place is bound the same way as the first, and only when there is a second
                // entry.
                if (rankList.size() > 1) {
                    secondGroup.setVisibility(View.VISIBLE);
                    final UserRankModel second = rankList.get(1);
                    secondName.setText(second.getName());
                    secondXp.setText(Integer.toString(second.getXP()));

                    try {
                        if (!TextUtils.isEmpty(second.getAvatarUrl())) {
                            Picasso.get()
                                    .load(second.getAvatarUrl())
                                    .placeholder(R.drawable.ic_profile_empty)
                                    .transform(new CircleTransform())
                                    .into(secondAvatar);
                        } else {
                            Picasso.get()
                                    .load(second.getAvatarRes())
                                    .placeholder(R.drawable.ic_profile_empty)
                                    .transform(new CircleTransform())
                                    .into(secondAvatar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    secondAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (NetworkUtil.isConnected(getBaseActivity())) {
                                RawUserModel user = new UserModel();
                                user.setUserId(second.getUserId());
                                GetUserDetailRequest request = new GetUserDetailRequest();
                                request.setUser(user);
                                ApiCallbacks.getUserDetail(request, FRLeaderBoard.this);
                                getBaseActivity().showProgress();
                            } else {
                                BaseActivity.showToast(getBaseActivity(), getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                            }
                        }
                    });

                    // For third place, the group is made visible only after its views and click
                    // listener are set.
                    if (rankList.size() > 2) {
                        final UserRankModel third = rankList.get(2);
                        thirdName.setText(third.getName());
                        thirdXp.setText(Integer.toString(third.getXP()));
                        try {
                            if (!TextUtils.isEmpty(third.getAvatarUrl())) {
                                Picasso.get()
                                        .load(third.getAvatarUrl())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .transform(new CircleTransform())
                                        .into(thirdAvatar);
                            } else {
                                Picasso.get()
                                        .load(third.getAvatarRes())
                                        .placeholder(R.drawable.ic_profile_empty)
                                        .transform(new CircleTransform())
                                        .into(thirdAvatar);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        thirdAvatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkUtil.isConnected(getBaseActivity())) {
                                    RawUserModel user = new UserModel();
                                    user.setUserId(third.getUserId());
                                    GetUserDetailRequest request = new GetUserDetailRequest();
                                    request.setUser(user);
                                    ApiCallbacks.getUserDetail(request, FRLeaderBoard.this);
                                    getBaseActivity().showProgress();
                                } else {
                                    BaseActivity.showToast(getBaseActivity(), getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                                }
                            }
                        });

                        thirdGroup.setVisibility(View.VISIBLE);
                    } else {
                        thirdGroup.setVisibility(View.GONE);
                    }
                } else {
                    secondGroup.setVisibility(View.GONE);
                    thirdGroup.setVisibility(View.GONE);
                }
            } else {
                firstGroup.setVisibility(View.GONE);
                secondGroup.setVisibility(View.GONE);
                thirdGroup.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }

            // Scroll so that the current user appears a few rows below the top
            int position = 0;
            for (int i = 0; i < rankList.size(); i++) {
                if (TextUtils.equals(rankList.get(i).getUserId(), App.getInstance().getAppUserId())) {
                    // For example, the user at index 10 gives position 6, and the user at index 2
                    // gives -2, which is clamped to 0. If the user is not in the list, position
                    // stays 0.
                    position = i - 4;
                    if (position < 0) {
                        position = 0;
                    }
                    break;
                }
            }

            // A new adapter is built on every bind over the whole list, including the top three
            // already in the header. A row click requests details the same way the avatars do, but
            // here showProgress is skipped when there is no activity.
            lvLeaderBoard.setAdapter(new LeaderboardAdapter(getContext(), rankList) {
                @Override
                public void onUserClicked(final BaseUserModel user) {
                    if (NetworkUtil.isConnected(getBaseActivity())) {
                        RawUserModel rawUser = new BaseUserModel();
                        rawUser.setUserId(user.getUserId());
                        GetUserDetailRequest request = new GetUserDetailRequest();
                        request.setUser(rawUser);
                        ApiCallbacks.getUserDetail(request, FRLeaderBoard.this);
                        if (getBaseActivity() != null) getBaseActivity().showProgress();
                    } else {
                        BaseActivity.showToast(getBaseActivity(), getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                    }
                }
            });

            // Runs after setAdapter, so the rows of the new adapter are the ones scrolled.
            lvLeaderBoard.setSelection(position);
        }
    }


    /**
     * Resets all three tab buttons to the unselected background and style, then marks the given
     * button as selected. When the argument is one of the bound buttons, exactly one tab looks
     * active.
     */
    private void selectTab(Button button) {
        btnAllTime.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnAllTime.setTextStyle(R.style.TextSmall, FontType.BOLD);
        btnMonth.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnMonth.setTextStyle(R.style.TextSmall, FontType.BOLD);
        btnDay.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnDay.setTextStyle(R.style.TextSmall, FontType.BOLD);

        button.setBackgroundResource(R.drawable.bg_rectangle_selected);
        button.setTextStyle(R.style.TextSmall_Bold_Orange, FontType.BOLD);
    }


    /**
     * Answer to the detail requests started from the avatars or the list. It ends the progress and
     * opens ACProfile. The user is put in the anotherProfile extra only when it is not the app's
     * own user, so tapping your own entry opens the profile without that extra. Nothing happens
     * when the fragment has no activity.
     */
    @Override
    public void onUserDetailLoaded(GetUserDetailResponse response) {
        if (getBaseActivity() != null) {
            getBaseActivity().onRequestsFinished();
            Intent intent = new Intent(getContext(), ACProfile.class);

            if (!TextUtils.equals(response.getUser().getUserId(), App.getInstance().getAppUserId())) {
                intent.putExtra("anotherProfile", response.getUser());
            }

            startActivityFromFragment(this, intent);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fr_home_leaderboard;
    }


    @Override
    public void onLayoutReady() {
        // Inflated without a parent; ListView lays it out as a header once addHeaderView below
        // adds it.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_leader_board_header, null);

        firstGroup = headerView.findViewById(R.id.group1);
        firstAvatar = headerView.findViewById(R.id.imProfile1);
        firstName = headerView.findViewById(R.id.tvName1);
        firstXp = headerView.findViewById(R.id.tvXP1);

        secondGroup = headerView.findViewById(R.id.group2);
        secondAvatar = headerView.findViewById(R.id.imProfile2);
        secondName = headerView.findViewById(R.id.tvName2);
        secondXp = headerView.findViewById(R.id.tvXP2);

        thirdGroup = headerView.findViewById(R.id.group3);
        thirdAvatar = headerView.findViewById(R.id.imProfile3);
        thirdName = headerView.findViewById(R.id.tvName3);
        thirdXp = headerView.findViewById(R.id.tvXP3);

        separator = headerView.findViewById(R.id.seperator);

        lvLeaderBoard.addHeaderView(headerView);

        // Cached ranks are shown at once, so the dialog has content before any refresh answers.
        rankResponse = App.getInstance().getRankList();

        if (rankResponse != null) {
            bindRankViews();
        }

        // The refresh callbacks check isAdded because the answer can arrive after the dialog is
        // closed. On success the new ranks replace rankResponse and are saved in App, the views
        // are rebound, and an async detail request for the app user is queued through addRequest.
        if (App.getInstance().needsRankUpdate()) {
            GetUserRankRequest request = new GetUserRankRequest();
            request.setUserId(App.getInstance().getAppUserId());
            getBaseActivity().showProgress();
            ApiCallbacks.getUserRank(request, new UserRankListener() {
                @Override
                public void onUserRankLoaded(GetUserRankResponse response) {
                    if (isAdded()) {
                        if (getBaseActivity() != null) getBaseActivity().onRequestsFinished();
                        rankResponse = response.getResponse();
                        App.getInstance().saveRankList(response.getResponse());
                        bindRankViews();

                        GetUserDetailRequest request = new GetUserDetailRequest();
                        request.setUser(App.getInstance().getAppUser());
                        request.setAsync(true);
                        addRequest(request);
                    }
                }

                @Override
                public void onError() {
                    if (isAdded() && getBaseActivity() != null) getBaseActivity().onRequestsFinished();
                }
            });
        }

        // The tab is marked even when there is no data yet, so it matches the initial rankPeriod
        // of 0.
        selectTab(btnAllTime);
    }


    /**
     * Switches to period 0 and rebinds from the data already held, without a new request. The
     * choice is then reported to Google Analytics and Firebase Analytics.
     */
    @OnClick
    public void onClickedAllTime() {
        rankPeriod = 0;
        selectTab(btnAllTime);
        bindRankViews();
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Leaderboards Functions")
                .setAction("Time")
                .setLabel("Tüm Zamanlar")
                .build());
        Bundle bundle = new Bundle();
        bundle.putString("type_game", "all_time");
        FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_leaderboards", bundle);
    }


    /**
     * Closes the dialog; the view binding wires it to the close image.
     */
    @OnClick
    public void onClickedClose() {
        dismiss();
    }


    /**
     * Same as onClickedAllTime, with period 2 and the day tab.
     */
    @OnClick
    public void onClickedDay() {
        rankPeriod = 2;
        selectTab(btnDay);
        bindRankViews();
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Leaderboards Functions")
                .setAction("Time")
                .setLabel("Gün")
                .build());
        Bundle bundle = new Bundle();
        bundle.putString("type_game", "day");
        FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_leaderboards", bundle);
    }


    /**
     * Same as onClickedAllTime, with period 1 and the month tab.
     */
    @OnClick
    public void onClickedMonth() {
        rankPeriod = 1;
        selectTab(btnMonth);
        bindRankViews();
        App.getAnalyticsTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Leaderboards Functions")
                .setAction("Time")
                .setLabel("Ay")
                .build());
        Bundle bundle = new Bundle();
        bundle.putString("type_game", "month");
        FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_leaderboards", bundle);
    }


    /**
     * Failure callback for the detail requests that use this fragment as listener. It only ends
     * the progress and shows no message.
     */
    @Override
    public void onError() {
        if (getBaseActivity() != null)
            getBaseActivity().onRequestsFinished();
    }


    /**
     * Bus handler: ends the progress and stores the returned user in App.
     */
    @Subscribe
    public void onResponse(GetUserDetailResponse response) {
        if (getBaseActivity() != null) getBaseActivity().onRequestsFinished();

        App.getInstance().saveUser(response.getUser());
    }


    /**
     * Logs the call and starts the activity from the fragment; a null intent is ignored.
     */
    public static void startActivityFromFragment(Fragment fragment, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

}
