/*
 * Connects ACRoomDetail to its layout. The constructor looks up each required view by id and
 * stores it in the activity's fields, groups the four per-seat views of each kind into arrays
 * ordered 0 to 3, and wires the Join and Cancel buttons to onClickedJoin and onClickedCancel. The
 * button views are kept in fields so their listeners can be cleared again when the binding is
 * released.
 */
package com.fenvenor.heartsonline.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fuzzymobilegames.heartsonline.R;

/**
 * Binds the room preview's settings, its four seats and its two buttons; unbind() reverses this
 * and may run only once.
 */
public class ACRoomDetail_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value here marks the bindings as already released.
   */
  private ACRoomDetail target;

  private View viewBtnJoin;

  private View viewBtnCancel;

  @UiThread
  public ACRoomDetail_ViewBinding(final ACRoomDetail target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when a required view cannot be found or
    // cast to the given type.
    target.tvOwnerName = Utils.findRequiredViewAsType(source, R.id.tvOwnerName, "field 'tvOwnerName'", TextView.class);
    target.tvCardPassingType = Utils.findRequiredViewAsType(source, R.id.tvCardPassingType, "field 'tvCardPassingType'", TextView.class);
    target.tvHandCount = Utils.findRequiredViewAsType(source, R.id.tvHandCount, "field 'tvHandCount'", TextView.class);
    target.tvHandTime = Utils.findRequiredViewAsType(source, R.id.tvHandTime, "field 'tvHandTime'", TextView.class);
    target.tvMinLevel = Utils.findRequiredViewAsType(source, R.id.tvMinLevel, "field 'tvMinLevel'", TextView.class);
    // Array order follows ids 0 to 3, which ACRoomDetail uses as seat numbers matching each user's
    // turn.
    target.imProfiles = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.imProfile0, "field 'imProfiles'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.imProfile1, "field 'imProfiles'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.imProfile2, "field 'imProfiles'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.imProfile3, "field 'imProfiles'", ImageView.class));
    target.tvNames = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tvName0, "field 'tvNames'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tvName1, "field 'tvNames'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tvName2, "field 'tvNames'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tvName3, "field 'tvNames'", TextView.class));
    target.imLevels = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.imLevel0, "field 'imLevels'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.imLevel1, "field 'imLevels'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.imLevel2, "field 'imLevels'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.imLevel3, "field 'imLevels'", ImageView.class));
    target.tvLevels = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.tvLevel0, "field 'tvLevels'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tvLevel1, "field 'tvLevels'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tvLevel2, "field 'tvLevels'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tvLevel3, "field 'tvLevels'", TextView.class));
    view = Utils.findRequiredView(source, R.id.btnJoin, "method 'onClickedJoin'");
    viewBtnJoin = view;
    // A debouncing listener ignores rapid repeat taps, so a quick double tap on Join does not send
    // two connect requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedJoin();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClickedCancel'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ACRoomDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null before the fields are cleared, so a second unbind call fails at the
    // check above instead of touching the views again.
    this.target = null;

    target.tvOwnerName = null;
    target.tvCardPassingType = null;
    target.tvHandCount = null;
    target.tvHandTime = null;
    target.tvMinLevel = null;
    target.imProfiles = null;
    target.tvNames = null;
    target.imLevels = null;
    target.tvLevels = null;

    // Removing the listeners stops the buttons from holding the anonymous classes that reference
    // the activity.
    viewBtnJoin.setOnClickListener(null);
    viewBtnJoin = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
