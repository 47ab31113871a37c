/*
 * Binds the friends fragment's list and error text views by id from the root view. On unbind it
 * releases the target and nulls both fields; a second unbind throws IllegalStateException.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import app.click.ViewFinder;

import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;

@SuppressWarnings("ALL")
public class FRFriends_ViewBinding implements Unbinder {
  private FRFriends target;

  @UiThread
  public FRFriends_ViewBinding(FRFriends target, View source) {
    this.target = target;

    target.rvList = ViewFinder.find(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    target.tvError = ViewFinder.find(source, R.id.tvError, "field 'tvError'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FRFriends target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail at the check above.
    this.target = null;

    target.rvList = null;
    target.tvError = null;
  }
}
