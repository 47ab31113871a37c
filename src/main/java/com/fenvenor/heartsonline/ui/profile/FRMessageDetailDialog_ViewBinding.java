/*
 * Binds the message dialog's views by id and attaches debounced click listeners: the send icon
 * calls onClickedSend and the delete icon calls onClickedDelete. The clicked views are kept in
 * fields so that unbind can remove their listeners as well as null the target's fields. unbind is
 * allowed once and throws after the target is cleared.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.DebouncedClickListener;
import app.click.ViewFinder;

import com.fuzzymobilegames.heartsonline.R;

@SuppressWarnings("ALL")
public class FRMessageDetailDialog_ViewBinding implements Unbinder {
  private FRMessageDetailDialog target;

  private View sendButtonView;

  private View deleteButtonView;

  @UiThread
  public FRMessageDetailDialog_ViewBinding(FRMessageDetailDialog target, View source) {
    this.target = target;

    target.lvMessages = ViewFinder.find(source, R.id.lvMessages, "field 'lvMessages'", ListView.class);
    target.etMessage = ViewFinder.find(source, R.id.etMessage, "field 'etMessage'", EditText.class);
    View view;
    // The send icon is both a field and a click target, so it is looked up once as a View and then
    // resolved as the ImageView field with the same id.
    view = ViewFinder.findView(source, R.id.imSend, "field 'imSend' and method 'onClickedSend'");
    target.imSend = ViewFinder.findChild(view, R.id.imSend, "field 'imSend'", ImageView.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View view) {
        target.onClickedSend();
      }
    });
    target.imProfile = ViewFinder.find(source, R.id.imProfile, "field 'imProfile'", ImageView.class);
    target.tvName = ViewFinder.find(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvXP = ViewFinder.find(source, R.id.tvXP, "field 'tvXP'", TextView.class);
    target.vEditTextBg = ViewFinder.findView(source, R.id.vEditTextBg, "field 'vEditTextBg'");
    // The delete icon has a click handler but no field, so only the view itself is kept, for
    // unbind.
    view = ViewFinder.findView(source, R.id.imDelete, "method 'onClickedDelete'");
    deleteButtonView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View view) {
        target.onClickedDelete();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    FRMessageDetailDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvMessages = null;
    target.etMessage = null;
    target.imSend = null;
    target.imProfile = null;
    target.tvName = null;
    target.tvXP = null;
    target.vEditTextBg = null;

    // Removing the listeners drops their references to the target, which they capture when the
    // binding is constructed.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
  }
}
