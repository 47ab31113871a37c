/*
 * Binds the rooms screen's views onto an ACRooms instance and routes two button clicks to its
 * handler methods, then undoes all of it in unbind. The constructor must run on the UI thread
 * against an inflated layout, and each lookup throws if its id is absent, so a layout edit that
 * drops an id fails at bind time.
 */
package com.fenvenor.heartsonline.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fuzzymobilegames.heartsonline.R;

public class ACRooms_ViewBinding implements Unbinder {
  private ACRooms target;

  /**
   * The buttons are kept here only so unbind can detach their click listeners, since the target
   * has no fields for them.
   */
  private View viewBtnRandom;

  private View viewBtnCreateRoom;

  @UiThread
  public ACRooms_ViewBinding(final ACRooms target, View source) {
    this.target = target;

    View view;
    target.itemRoomListHeaderTypeOne =
        Utils.findRequiredView(source, R.id.itemRoomListHeaderTypeOne, "field 'itemRoomListHeaderTypeOne'");
    target.itemRoomListHeaderTypeTwo =
        Utils.findRequiredView(source, R.id.itemRoomListHeaderTypeTwo, "field 'itemRoomListHeaderTypeTwo'");
    target.rvRooms = Utils.findRequiredViewAsType(source, R.id.rvRooms, "field 'rvRooms'", RecyclerView.class);
    target.swipeRefresh =
        Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btnRandom, "method 'onClickedRandom'");
    viewBtnRandom = view;
    // The debouncing listener drops a rapid repeat tap, so a quick double tap reaches
    // onClickedRandom once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedRandom();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCreateRoom, "method 'onClickedCreateRoom'");
    viewBtnCreateRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedCreateRoom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ACRooms target = this.target;
    // A second unbind throws here because the first one cleared target, and target is nulled
    // before the field resets so this guard still holds if a later step fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRoomListHeaderTypeOne = null;
    target.itemRoomListHeaderTypeTwo = null;
    target.rvRooms = null;
    target.swipeRefresh = null;

    viewBtnRandom.setOnClickListener(null);
    viewBtnRandom = null;
    viewBtnCreateRoom.setOnClickListener(null);
    viewBtnCreateRoom = null;
  }
}
