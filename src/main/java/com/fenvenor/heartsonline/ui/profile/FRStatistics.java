/*
 * Shows a user's win percentage in a circular progress bar, along with their win, loss, experience
 * and ranking numbers. onViewCreated reads the user from the arguments, highlights the all-games
 * tab, sizes the ring stroke by screen class and shrinks the text on small screens. It then fills
 * in the values without animation. selectTab resets all three tab buttons before styling the
 * chosen one, and both callers here pass the all-games tab.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import app.util.ScreenSize;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.RankResponseModel;
import com.fenvenor.heartsonline.network.model.UserModel;
import com.fenvenor.heartsonline.util.CircleProgressbar;
import com.fenvenor.heartsonline.util.FontType;
import com.fenvenor.heartsonline.util.view.Button;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;

import app.ui.base.BaseFragment;

public class FRStatistics extends BaseFragment {

    @BindView(R.id.btnAllGame)
    Button btnAllGame;

    @BindView(R.id.btnSingle)
    Button btnSingle;

    @BindView(R.id.btnTrump)
    Button btnTrump;

    @BindView(R.id.cpPercent)
    CircleProgressbar cpPercent;

    @BindView(R.id.tvAchievement)
    TextView tvAchievement;

    @BindView(R.id.tvWin)
    TextView tvWin;

    @BindView(R.id.tvLose)
    TextView tvLose;

    @BindView(R.id.tvRanking)
    TextView tvRanking;

    @BindView(R.id.tvExp)
    TextView tvExp;

    @BindView(R.id.tvWinTitle)
    TextView tvWinTitle;

    @BindView(R.id.tvLoseTitle)
    TextView tvLoseTitle;

    @BindView(R.id.tvRankingTitle)
    TextView tvRankingTitle;

    @BindView(R.id.tvExpTitle)
    TextView tvExpTitle;


    private RankResponseModel rank;
    private UserModel user;

    public static FRStatistics newInstance(UserModel user) {

        FRStatistics fragment = new FRStatistics();

        Bundle bundle = new Bundle();
        // Stored under the key "user", which onViewCreated reads back.
        bundle.putSerializable("user", user);

        fragment.setArguments(bundle);
        return fragment;

    }

    private void selectTab(Button tab) {

        // All three tabs are reset first, so exactly one ends up highlighted.
        btnAllGame.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnAllGame.setTextStyle(R.style.TextSmall, FontType.BOLD);

        btnSingle.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnSingle.setTextStyle(R.style.TextSmall, FontType.BOLD);

        btnTrump.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        btnTrump.setTextStyle(R.style.TextSmall, FontType.BOLD);

        tab.setBackgroundResource(R.drawable.bg_rectangle_selected);
        tab.setTextStyle(R.style.TextSmall_Bold_Orange, FontType.BOLD);
    }

    private void updateStatistics(boolean isAnim) {
        selectTab(btnAllGame);

        // With no user, only the tab selection changes and the fields keep their layout defaults.
        if (user != null) {
            // Float division truncated to an int: 1 win and 3 losses give 0.25 * 100 = 25, and 2
            // wins and 1 loss give 66.67, which becomes 66. With no games played, 0f / 0f is NaN,
            // and the int cast yields 0.
            int percent = (int) (((float) (user.getWin()) / (float) (user.getWin() + user.getLose())) * 100f);

            if (isAnim) {
                cpPercent.setProgressWithAnimation(percent);
            } else {
                cpPercent.setProgress(percent);
            }

            // The percent sign is put in front of the number, so 25 is passed to the string
            // resource as "%25".
            tvAchievement.setText(getString(R.string.statistics_achievement, "%" + Integer.toString(percent)));
            tvWin.setText(Integer.toString(user.getWin()));
            tvLose.setText(Integer.toString(user.getLose()));
            tvExp.setText(Integer.toString(user.getXP()));
            tvRanking.setText(Integer.toString(user.getOrder()));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        user = (UserModel) getArguments().getSerializable("user");

        rank = App.getInstance().getRankList();

        selectTab(btnAllGame);

        // Stroke in dp: 100 on extra-large screens, 70 on normal ones, 45 otherwise. It is
        // multiplied by the display density below, so a normal screen at density 2 gets 140 px.
        int stroke = ScreenSize.isXLargeScreen(getActivity()) ? 100 : ScreenSize.isNormalScreen(getActivity()) ? 70 : 45;

        cpPercent.setBackgroundProgressWidth((int) (App.displayMetrics.density * stroke));
        cpPercent.setForegroundProgressWidth((int) (App.displayMetrics.density * stroke));
        cpPercent.setColors(ContextCompat.getColor(getContext(), R.color.orange), Color.parseColor("#d64933"));

        // On small screens every value and title text is set to 17, overriding the layout sizes.
        if (App.isSmallScreen()) {
            tvExp.setTextSize(17f);
            tvLose.setTextSize(17f);
            tvRanking.setTextSize(17f);
            tvWin.setTextSize(17f);
            tvExpTitle.setTextSize(17f);
            tvLoseTitle.setTextSize(17f);
            tvWinTitle.setTextSize(17f);
            tvRankingTitle.setTextSize(17f);
        }

        // false sets the ring directly instead of animating it on first display.
        updateStatistics(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_statistics;
    }

}
