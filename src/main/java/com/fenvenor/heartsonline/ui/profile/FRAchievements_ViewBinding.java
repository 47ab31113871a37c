/*
 * Binds the achievements fragment's grid RecyclerView by id from the root view and clears that
 * field on unbind. unbind throws if called after the target has been released.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import app.click.ViewFinder;

import com.fuzzymobilegames.heartsonline.R;

@SuppressWarnings("ALL")
public class FRAchievements_ViewBinding implements Unbinder {
  private FRAchievements target;

  @UiThread
  public FRAchievements_ViewBinding(FRAchievements target, View source) {
    this.target = target;

    target.rvLevel = ViewFinder.find(source, R.id.rvLevel, "field 'rvLevel'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FRAchievements target = this.target;
    // Only one unbind per binding is allowed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLevel = null;
  }
}
