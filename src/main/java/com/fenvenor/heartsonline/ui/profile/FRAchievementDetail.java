/*
 * Shows one achievement in a dialog fragment: its title, step count, description, XP reward,
 * active icon and a ring filled to the share of steps done. newInstance puts the model in the
 * arguments, and onLayoutReady reads it back and fills the views.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import app.ui.base.BaseDialogFragment;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fenvenor.heartsonline.util.CircleProgressbar;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;

public class FRAchievementDetail extends BaseDialogFragment {

    @BindView(R.id.imDrawable) ImageView imDrawable;
    @BindView(R.id.cpPercent) CircleProgressbar cpPercent;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvStep) TextView tvStep;
    @BindView(R.id.tvDescription) TextView tvDescription;
    @BindView(R.id.tvXP) TextView tvXP;

    private AchievementModel model;

    /**
     * The model travels as a Serializable argument under "achievement", which onLayoutReady reads
     * back.
     */
    public static FRAchievementDetail newInstance(AchievementModel model) {
        Bundle args = new Bundle();
        args.putSerializable("achievement", model);

        FRAchievementDetail fragment = new FRAchievementDetail();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLayoutReady() {
        // Ring widths are 12 dp in pixels; at density 3.0 that is 36 px.
        cpPercent.setColors(0xFFFDBD28, 0xFFF47601);
        cpPercent.setBackgroundProgressWidth((int) (12 * App.displayMetrics.density));
        cpPercent.setForegroundProgressWidth((int) (12 * App.displayMetrics.density));

        model = (AchievementModel) getArguments().getSerializable("achievement");
        // Both steps are cast to float before dividing so the share is not cut to 0 by integer
        // division; 3 of 10 steps gives 0.3 * 100 = 30.0.
        float percent = ((float) model.getCurrentStep() / (float) model.getTotalStep()) * 100;

        tvTitle.setText(model.getTitle());
        // Shown as "current/total", for example "3/10", while the ring animates up to the
        // percentage.
        tvStep.setText(model.getCurrentStep() + "/" + model.getTotalStep());
        tvDescription.setText(model.getSubtitle());
        tvXP.setText("+" + model.getXP());
        imDrawable.setImageResource(model.getDrawableActiveId());
        cpPercent.setProgressWithAnimation(percent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_achievement_detail;
    }
}
