/*
 * Connects FRAddFriend to its inflated layout. The constructor fills the fragment's six view
 * fields from the source view by id, and unbind sets them back to null. Each unbind is allowed
 * once per binding.
 */
package com.fenvenor.heartsonline.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.ViewFinder;

import com.fenvenor.heartsonline.util.view.Button;
import com.fenvenor.heartsonline.util.view.EditText;
import com.fuzzymobilegames.heartsonline.R;

public class FRAddFriend_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private FRAddFriend target;

  @UiThread
  public FRAddFriend_ViewBinding(FRAddFriend target, View source) {
    this.target = target;

    target.lvList = ViewFinder.findRequiredViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
    target.tvNoAddFriends = ViewFinder.findRequiredViewAsType(source, R.id.tvNoAddFriends, "field 'tvNoAddFriends'", TextView.class);
    target.imClose = ViewFinder.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
    target.etUsername = ViewFinder.findRequiredViewAsType(source, R.id.etUsername, "field 'etUsername'", EditText.class);
    target.btnSearch = ViewFinder.findRequiredViewAsType(source, R.id.btnSearch, "field 'btnSearch'", Button.class);
    target.tvError = ViewFinder.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FRAddFriend target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so even a partial unbind counts as done.
    this.target = null;

    target.lvList = null;
    target.tvNoAddFriends = null;
    target.imClose = null;
    target.etUsername = null;
    target.btnSearch = null;
    target.tvError = null;
  }
}
