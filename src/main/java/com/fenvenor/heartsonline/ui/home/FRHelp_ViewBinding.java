/*
 * Binds FRHelp's single close-icon field from the inflated view and clears it again on unbind.
 * Each binding can be unbound only once.
 */
package com.fenvenor.heartsonline.ui.home;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.ViewFinder;

import com.fuzzymobilegames.heartsonline.R;

public class FRHelp_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only while bound; null means unbind has already run.
   */
  private FRHelp target;

  @UiThread
  public FRHelp_ViewBinding(FRHelp target, View source) {
    this.target = target;

    target.imClose = ViewFinder.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FRHelp target = this.target;
    // Calling unbind twice throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imClose = null;
  }
}
