/*
 * Shows a static help dialog whose only behaviour is a close icon that dismisses it.
 */
package com.fenvenor.heartsonline.ui.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import app.ui.base.BaseDialogFragment;

import com.fuzzymobilegames.heartsonline.R;

public class FRHelp extends BaseDialogFragment {


    @BindView(R.id.imClose)
    ImageView imClose;

    public static FRHelp newInstance() {
        return new FRHelp();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home_help;
    }

    @Override
    public void onLayoutReady() {

        // The close icon is the one control wired here; imClose must be bound before onLayoutReady
        // runs.
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
