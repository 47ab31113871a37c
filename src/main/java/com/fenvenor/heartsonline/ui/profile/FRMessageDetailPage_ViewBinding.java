/*
 * Looks up the detail page's message list, input field, send button and background view by id in
 * the given root view and assigns them to the fragment's fields. Send-button clicks are routed to
 * onClickedSend through a DebouncedClickListener. unbind clears the fields and the listener, and
 * only the first call succeeds.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.DebouncedClickListener;
import app.click.ViewFinder;

import com.fuzzymobilegames.heartsonline.R;

public class FRMessageDetailPage_ViewBinding implements Unbinder {
  private FRMessageDetailPage target;

  private View imSendView;

  @UiThread
  public FRMessageDetailPage_ViewBinding(final FRMessageDetailPage target, View source) {
    this.target = target;

    View view;
    target.lvMessages = ViewFinder.findViewAsType(source, R.id.lvMessages, "field 'lvMessages'",
        ListView.class);
    target.etMessage = ViewFinder.findViewAsType(source, R.id.etMessage, "field 'etMessage'",
        EditText.class);
    // The button is kept as a plain View in imSendView so that unbind can detach its listener
    // after the fragment field is cleared.
    view = ViewFinder.findView(source, R.id.imSend, "field 'imSend' and method 'onClickedSend'");
    target.imSend = ViewFinder.castView(view, R.id.imSend, "field 'imSend'", ImageView.class);
    imSendView = view;
    imSendView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedSend();
      }
    });
    target.vEditTextBg = ViewFinder.findView(source, R.id.vEditTextBg, "field 'vEditTextBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FRMessageDetailPage target = this.target;
    // The target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMessages = null;
    target.etMessage = null;
    target.imSend = null;
    target.vEditTextBg = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    imSendView.setOnClickListener(null);
    imSendView = null;
  }
}
