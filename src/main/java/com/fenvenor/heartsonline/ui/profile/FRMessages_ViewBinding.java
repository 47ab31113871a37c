/*
 * Assigns the conversation list and the error text of FRMessages from the given root view by id,
 * and unbind sets both fields back to null. The target reference is cleared on the first unbind,
 * so a second call throws IllegalStateException.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.ViewFinder;

import com.fuzzymobilegames.heartsonline.R;

public class FRMessages_ViewBinding implements Unbinder {
  private FRMessages target;

  @UiThread
  public FRMessages_ViewBinding(FRMessages target, View source) {
    this.target = target;

    target.lvList = ViewFinder.findViewAsType(source, R.id.lvList, "field 'lvList'", ListView.class);
    target.tvError = ViewFinder.findViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FRMessages target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvList = null;
    target.tvError = null;

  }
}
