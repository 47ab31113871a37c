/*
 * Looks up the invite dialog's list, close icon and error text in its inflated layout and assigns
 * them to the fragment's fields, clearing them again on unbind. No listeners are attached here,
 * because FRInviteFriend wires the close icon itself in onLayoutReady.
 */
package com.fenvenor.heartsonline.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.fuzzymobilegames.heartsonline.R;

public class FRInviteFriend_ViewBinding implements Unbinder {
  private FRInviteFriend target;

  @UiThread
  public FRInviteFriend_ViewBinding(FRInviteFriend target, View source) {
    this.target = target;

    target.lvList = Utils.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
    target.imClose = Utils.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FRInviteFriend target = this.target;
    // Unbinding twice throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
    target.imClose = null;
    target.tvError = null;
  }
}
