/*
 * Connects ACProfile's annotated fields and click handlers to the views of a given root view, and
 * undoes that connection in unbind. The constructor looks up each required view by id and assigns
 * it to the matching field on the target. Six views also get a DebouncedClickListener that calls
 * the target's handler. References to those six views are kept so that unbind can remove their
 * listeners, and unbind may run only once per binding.
 */
package com.fenvenor.heartsonline.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.DebouncedClickListener;
import app.click.ViewFinder;

import com.fenvenor.heartsonline.util.CircleProgressbar;
import com.fenvenor.heartsonline.util.view.VerticalViewPager;
import com.fuzzymobilegames.heartsonline.R;

public class ACProfile_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null means the bindings were already released.
   */
  private ACProfile target;

  private View addRemoveFriendView;

  private View editProfileView;

  private View statisticsView;

  private View achievementsView;

  private View messagesView;

  private View friendsView;

  @UiThread
  public ACProfile_ViewBinding(final ACProfile target, View source) {
    this.target = target;

    // Reused for each view that gets both a field and a listener, or a listener only.
    View view;
    // The string argument names the field or method, for use by ViewFinder when a lookup does not
    // find the view.
    target.imProfile = ViewFinder.findRequiredViewAsType(source, R.id.imProfile, "field 'imProfile'", ImageView.class);
    target.tvName = ViewFinder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvXP = ViewFinder.findRequiredViewAsType(source, R.id.tvXP, "field 'tvXP'", TextView.class);
    target.imProfileBadge = ViewFinder.findRequiredViewAsType(source, R.id.imProfileBadge, "field 'imProfileBadge'", ImageView.class);
    target.tvProfileLevel = ViewFinder.findRequiredViewAsType(source, R.id.tvProfileLevel, "field 'tvProfileLevel'", TextView.class);
    target.tvRanking = ViewFinder.findRequiredViewAsType(source, R.id.tvRanking, "field 'tvRanking'", TextView.class);
    target.imStatistics = ViewFinder.findRequiredViewAsType(source, R.id.imStatistics, "field 'imStatistics'", ImageView.class);
    target.imAchievements = ViewFinder.findRequiredViewAsType(source, R.id.imAchievements, "field 'imAchievements'", ImageView.class);
    target.imMessages = ViewFinder.findRequiredViewAsType(source, R.id.imMessages, "field 'imMessages'", ImageView.class);
    target.imMessageIcon = ViewFinder.findRequiredViewAsType(source, R.id.imMessageIcon, "field 'imMessageIcon'", ImageView.class);
    target.imFriends = ViewFinder.findRequiredViewAsType(source, R.id.imFriends, "field 'imFriends'", ImageView.class);
    target.cpPercent = ViewFinder.findRequiredViewAsType(source, R.id.cpPercent, "field 'cpPercent'", CircleProgressbar.class);
    // Looked up once and cast separately because this view is both a field and a click target; the
    // listener calls onClickedFriend.
    view = ViewFinder.findRequiredView(source, R.id.tvAddRemoveFriend, "field 'tvAddRemoveFriend' and method 'onClickedFriend'");
    target.tvAddRemoveFriend = ViewFinder.castView(view, R.id.tvAddRemoveFriend, "field 'tvAddRemoveFriend'", TextView.class);
    addRemoveFriendView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedFriend();
      }
    });
    target.tvMessageCount = ViewFinder.findRequiredViewAsType(source, R.id.tvMessageCount, "field 'tvMessageCount'", TextView.class);
    target.tvUnlockAchievementCount = ViewFinder.findRequiredViewAsType(source, R.id.tvUnlockAchievementCount, "field 'tvUnlockAchievementCount'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.tvEditProfile, "field 'tvEditProfile' and method 'onClickedEdit'");
    target.tvEditProfile = ViewFinder.castView(view, R.id.tvEditProfile, "field 'tvEditProfile'", TextView.class);
    editProfileView = view;
    // A tap on the edit label is sent to onClickedEdit.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedEdit();
      }
    });
    target.vpPager = ViewFinder.findRequiredViewAsType(source, R.id.vpPager, "field 'vpPager'", VerticalViewPager.class);
    // The four indicator frames are not stored as fields on the target; each listener passes the
    // clicked view to onViewClicked, which switches on its id.
    view = ViewFinder.findRequiredView(source, R.id.flStatistics, "method 'onViewClicked'");
    statisticsView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.flAchievements, "method 'onViewClicked'");
    achievementsView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.flMessages, "method 'onViewClicked'");
    messagesView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.flFriends, "method 'onViewClicked'");
    friendsView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The binding is cleared before the fields are, so a second call throws IllegalStateException
    // instead of clearing twice.
    ACProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field on the activity is set back to null.
    target.imProfile = null;
    target.tvName = null;
    target.tvXP = null;
    target.imProfileBadge = null;
    target.tvProfileLevel = null;
    target.tvRanking = null;
    target.imStatistics = null;
    target.imAchievements = null;
    target.imMessages = null;
    target.imMessageIcon = null;
    target.imFriends = null;
    target.cpPercent = null;
    target.tvAddRemoveFriend = null;
    target.tvMessageCount = null;
    target.tvUnlockAchievementCount = null;
    target.tvEditProfile = null;
    target.vpPager = null;

    // Listeners are removed from the stored views so they no longer call into the released target.
    addRemoveFriendView.setOnClickListener(null);
    addRemoveFriendView = null;
    editProfileView.setOnClickListener(null);
    editProfileView = null;
    statisticsView.setOnClickListener(null);
    statisticsView = null;
    achievementsView.setOnClickListener(null);
    achievementsView = null;
    messagesView.setOnClickListener(null);
    messagesView = null;
    friendsView.setOnClickListener(null);
    friendsView = null;
  }
}
