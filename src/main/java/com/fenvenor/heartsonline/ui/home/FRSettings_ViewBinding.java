/*
 * Connects FRSettings to its layout by looking up each annotated field by id in the source view.
 * The exit button also gets a listener that calls onClickedExit. unbind clears the fields and that
 * listener, and can run only once per binding.
 */
package com.fenvenor.heartsonline.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.DebouncedClickListener;
import app.click.ViewFinder;

import com.fenvenor.heartsonline.util.view.Button;
import com.fuzzymobilegames.heartsonline.R;

public class FRSettings_ViewBinding implements Unbinder {
    private FRSettings target;

    /**
     * Stored so that unbind can take the exit listener off it.
     */
    private View exitButtonView;

    @UiThread
    public FRSettings_ViewBinding(final FRSettings target, View source) {
        this.target = target;

        // The exit button is found as a plain View so it can be cast into btnExit and also carry
        // the listener; the stored copy is what unbind clears later.
        View exitButtonView = ViewFinder.findRequiredView(source, R.id.btnExit, "field 'btnExit' and method 'onClickedExit'");
        target.btnExit = ViewFinder.castView(exitButtonView, R.id.btnExit, "field 'btnExit'", Button.class);
        this.exitButtonView = exitButtonView;
        exitButtonView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View p0) {
                target.onClickedExit();
            }
        });

        target.btnRateApp = ViewFinder.findRequiredViewAsType(source, R.id.btnRateApp, "field 'btnRateApp'", LinearLayout.class);
        target.imClose = ViewFinder.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
        target.tgSound = ViewFinder.findRequiredViewAsType(source, R.id.tgSound, "field 'tgSound'", ToggleButton.class);
        target.tgVibrate = ViewFinder.findRequiredViewAsType(source, R.id.tgVibrate, "field 'tgVibrate'", ToggleButton.class);
        target.btnDelete = ViewFinder.findRequiredViewAsType(source, R.id.btnDelete, "field 'btnDelete'", Button.class);
    }

    @Override
    public void unbind() {
        FRSettings target = this.target;
        // A second call finds target already null and throws, so each binding is released once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields and the exit listener drops the references to the old view tree.
        target.btnExit = null;
        target.btnRateApp = null;
        target.imClose = null;
        target.tgSound = null;
        target.tgVibrate = null;
        target.btnDelete = null;

        // Removing the listener drops the anonymous listener's reference to the fragment.
        exitButtonView.setOnClickListener(null);
        exitButtonView = null;
    }
}
