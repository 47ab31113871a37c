/*
 * Binds FRLeaderBoard's tab buttons and list from the inflated layout. It wires the three tabs and
 * the close image to the fragment's click handlers through DebouncedClickListener. The constructor
 * looks up each view as required, and unbind detaches the listeners and drops the references.
 * unbind may be called only once.
 */
package com.fenvenor.heartsonline.ui.home;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.DebouncedClickListener;
import app.click.ViewFinder;

import com.fenvenor.heartsonline.util.view.Button;
import com.fuzzymobilegames.heartsonline.R;

public class FRLeaderBoard_ViewBinding implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind; a null value marks the binding as already
     * released.
     */
    private FRLeaderBoard target;

    /**
     * Kept only so that unbind can detach their click listeners.
     */
    private View viewAllTime;
    private View viewMonth;
    private View viewDay;
    private View viewClose;

    @UiThread
    public FRLeaderBoard_ViewBinding(final FRLeaderBoard target, View source) {
        this.target = target;

        View view;
        // The same view is both the btnAllTime field and the click source; castView gives it the
        // fragment's Button type.
        view = ViewFinder.findRequiredView(source, R.id.btnAllTime, "field 'btnAllTime' and method 'onClickedAllTime'");
        target.btnAllTime = ViewFinder.castView(view, R.id.btnAllTime, "field 'btnAllTime'", Button.class);

        viewAllTime = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View p0) {
                target.onClickedAllTime();
            }
        });

        view = ViewFinder.findRequiredView(source, R.id.btnMonth, "field 'btnMonth' and method 'onClickedMonth'");
        target.btnMonth = ViewFinder.castView(view, R.id.btnMonth, "field 'btnMonth'", Button.class);

        viewMonth = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View p0) {
                target.onClickedMonth();
            }
        });

        view = ViewFinder.findRequiredView(source, R.id.btnDay, "field 'btnDay' and method 'onClickedDay'");
        target.btnDay = ViewFinder.castView(view, R.id.btnDay, "field 'btnDay'", Button.class);

        viewDay = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View p0) {
                target.onClickedDay();
            }
        });

        // The list is only bound as a field and gets no listener, so unbind does not touch it.
        target.lvLeaderBoard = ViewFinder.findRequiredViewAsType(source, R.id.lvLeaderBoard, "field 'lvLeaderBoard'", ListView.class);

        // The close image is looked up only to attach its click handler; no fragment field is set
        // from it.
        view = ViewFinder.findRequiredView(source, R.id.imClose, "method 'onClickedClose'");

        viewClose = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View p0) {
                target.onClickedClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewAllTime.setOnClickListener(null);
        viewAllTime = null;

        viewMonth.setOnClickListener(null);
        viewMonth = null;

        viewDay.setOnClickListener(null);
        viewDay = null;

        viewClose.setOnClickListener(null);
        viewClose = null;
    }

}
