/*
 * Wires the achievement detail fragment's six view fields to views found by id in the given root
 * view, and clears them again on unbind. The constructor runs on the UI thread once the layout
 * exists. unbind may be called only once, because it nulls the stored target and a second call
 * throws.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.ViewFinder;

import com.fenvenor.heartsonline.util.CircleProgressbar;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;

@SuppressWarnings("ALL")
public class FRAchievementDetail_ViewBinding implements Unbinder {
  private FRAchievementDetail target;

  @UiThread
  public FRAchievementDetail_ViewBinding(FRAchievementDetail target, View source) {
    this.target = target;

    target.tvTitle = ViewFinder.find(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.cpPercent = ViewFinder.find(source, R.id.cpPercent, "field 'cpPercent'", CircleProgressbar.class);
    target.tvDescription = ViewFinder.find(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvStep = ViewFinder.find(source, R.id.tvStep, "field 'tvStep'", TextView.class);
    target.tvXP = ViewFinder.find(source, R.id.tvXP, "field 'tvXP'", TextView.class);
    target.imDrawable = ViewFinder.find(source, R.id.imDrawable, "field 'imDrawable'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FRAchievementDetail target = this.target;
    // A second unbind finds the target already nulled and fails at once, before it touches any
    // field of a fragment it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.cpPercent = null;
    target.tvDescription = null;
    target.tvStep = null;
    target.tvXP = null;
    target.imDrawable = null;
  }
}
