/*
 * Shows the passed user's achievements in a three-column grid and fills in default titles,
 * subtitles and icons by position before handing the list to an adapter. newInstance puts the user
 * in the arguments bundle, and onViewCreated reads it back. The list is sorted by id so that
 * position i lines up with entry i of the title, subtitle and drawable arrays. Tapping an
 * achievement opens its detail fragment and reports the tap to both analytics services.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.util.FragmentTransition;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.adapter.AchievementAdapter;

import app.ui.base.BaseFragment;

public class FRAchievements extends BaseFragment {
    /**
     * Orders achievements by ascending id, so a sorted list indexes the static default arrays by
     * position.
     */
    public static class AchievementIdComparator implements Comparator<AchievementModel> {
        @Override
        public int compare(AchievementModel first, AchievementModel second) {
            return first.getId() - second.getId();
        }
    }

    /**
     * Default titles, one per position. achievementSubtitles is read with the same index, so it
     * must be at least as long as this array and in the same order.
     */
    public static String[] achievementTitles = {"BONUS 10", "BONUS 100", "BONUS 500", "BONUS 1000", "BONUS 5000", "BONUS 10000", "BONUS 50000", "3 GAME STRIKE", "5 GAME STRIKE", "10 GAME STRIKE", "BEGINNER", "SHOT THE MOON", "MASTER OF HEARTS", "LORD OF HEARTS"};
    public static String[] achievementSubtitles = {"You must play 10 games.", "You must play 100 games.", "You must play 500 games.", "You must play 1000 games.", "You must play 5000 games.", "You must play 10000 games.", "You must play 50000 games.", "You must win 3 games row.", "You must win 5 games row.", "You must win 10 games row.", "You must finish hand under six penalty score at 30 hands.", "You must take 26 penalty points(shot the moon) at 50 hands.", "You must finish hand under three penalty score at 60 hands.", "You must finish hand without penalty score at 80 hands"};
    private UserModel user;
    @BindView(R.id.rvLevel)
    RecyclerView rvLevel;

    /**
     * Stores the user as a Serializable argument, and the fragment reads it back in onViewCreated
     * instead of keeping the reference.
     */
    public static FRAchievements newInstance(UserModel user) {

        Bundle args = new Bundle();
        args.putSerializable("user", user);

        FRAchievements fragment = new FRAchievements();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        user = (UserModel) getArguments().getSerializable("user");

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false);
        rvLevel.setLayoutManager(layoutManager);

        // With no user or a null achievement list, no adapter is set and the grid stays empty.
        if (user != null && user.getAchievements() != null) {
            List<AchievementModel> achievementList = user.getAchievements();
            try {
                // Sorts the user's own list in place. If the sort throws, the list keeps its
                // incoming order and the defaults below attach by that order.
                Collections.sort(achievementList, new AchievementIdComparator());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The loop stops at the shorter of the title array and the list; extra entries past
            // 14 keep no defaults.
            TypedArray activeDrawables = getContext().getResources().obtainTypedArray(R.array.achievement_active);
            TypedArray passiveDrawables = getContext().getResources().obtainTypedArray(R.array.achievement_passive);
            for (int i = 0; i < Math.min(achievementTitles.length, achievementList.size()); i++) {
                AchievementModel model = achievementList.get(i);
                // Titles and subtitles already on the model are kept; defaults only fill ones that
                // are null or empty.
                if (TextUtils.isEmpty(model.getTitle())) {
                    model.setTitle(achievementTitles[i]);
                }

                if (TextUtils.isEmpty(model.getSubtitle())) {
                    model.setSubtitle(achievementSubtitles[i]);
                }

                // Icons always come from the resource arrays and overwrite any ids already on the
                // model. getResourceId returns 0 when there is no resource at index i. For
                // example, with 10 achievements only indices 0 to 9 are read.
                model.setDrawableActiveId(activeDrawables.getResourceId(i, 0));
                model.setDrawablePassiveId(passiveDrawables.getResourceId(i, 0));

            }
            // Both TypedArrays are recycled after the loop has copied out the ids, as TypedArray
            // requires once it is no longer read.
            activeDrawables.recycle();
            passiveDrawables.recycle();
            AchievementAdapter adapter = new AchievementAdapter(getContext(), achievementList) {
                @Override
                public void onAchievementClick(AchievementModel model) {
                    // Opens the detail for the tapped model through the base fragment's
                    // showFragment, then logs the click as a Google Analytics event and as a
                    // Firebase event.
                    showFragment(new FragmentTransition.Builder(FRAchievementDetail.newInstance(model)).build());
                    App.getAnalyticsTracker().send(new HitBuilders.EventBuilder().setCategory("Profile Functions").setAction("Achievements").setLabel("Achievements Detail Click").build());
                    Bundle bundle = new Bundle();
                    bundle.putString("click", "achievement_detail");
                    FirebaseAnalytics.getInstance(getBaseActivity()).logEvent("click_achievement_detail", bundle);

                }
            };
            rvLevel.setAdapter(adapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_achievements;
    }
}
