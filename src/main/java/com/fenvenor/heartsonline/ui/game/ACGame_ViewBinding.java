/*
 * Connects the game table's views to an ACGame instance by looking up each view by id, storing it
 * in the activity's field and attaching click listeners that forward to the single
 * onViewClicked(View) handler. The table has four seats (left, right, top and bottom), each with
 * the same set of name, XP, profile image, level badge, score and bid views, plus shared loading
 * dialogs, arrows, an animation and progress circles. The constructor must run on the UI thread on
 * an inflated layout and must finish before ACGame touches any bound field. unbind reverses it and
 * may be called only once.
 */
package com.fenvenor.heartsonline.ui.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvenor.heartsonline.util.CircleProgressbar;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;

/**
 * Implements Butter Knife's Unbinder; an instance serves one binding of one ACGame and has no way
 * to be bound again after unbind.
 */
public class ACGame_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind, where it also serves as the already-unbound flag.
   */
  private ACGame target;

  /**
   * Each view* field below holds one of the nine clickable views only so unbind can remove its
   * listener, while ACGame sees the same views through its own fields.
   */
  private View viewImLock;

  private View viewImAddPeople;

  private View viewImSound;

  private View viewImVibration;

  private View viewImSendMessage;

  private View viewImSendEmoji;

  /**
   * Add-friend fields exist for the left, right and top seats only, and the bottom seat gets no
   * add-friend view or click handler.
   */
  private View viewImProfileLeftAddFriendImg;

  private View viewImProfileRightAddFriendImg;

  private View viewImProfileTopAddFriendImg;

  @UiThread
  public ACGame_ViewBinding(final ACGame target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view between its lookup, cast, saving and
    // listener setup.
    View view;
    // Lookup and cast are done in two steps so the same View can be saved for unbind and given a
    // listener. findRequiredView throws IllegalStateException when the id is missing, and castView
    // throws when the view is not an ImageView; each message names the field.
    view = Utils.findRequiredView(source, R.id.imLock, "field 'imLock' and method 'onViewClicked'");
    target.imLock = Utils.castView(view, R.id.imLock, "field 'imLock'", ImageView.class);
    viewImLock = view;
    // Every clickable view forwards to the same onViewClicked and passes itself, so ACGame must
    // tell them apart by the view it receives. Debouncing means a rapid double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The add-people, sound, vibration, send-message and send-emoji icons repeat the imLock
    // pattern exactly. Adding another clickable icon needs a view* field, a block like this and a
    // matching reset in unbind.
    view = Utils.findRequiredView(source, R.id.imAddPeople, "field 'imAddPeople' and method 'onViewClicked'");
    target.imAddPeople = Utils.castView(view, R.id.imAddPeople, "field 'imAddPeople'", ImageView.class);
    viewImAddPeople = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imSound, "field 'imSound' and method 'onViewClicked'");
    target.imSound = Utils.castView(view, R.id.imSound, "field 'imSound'", ImageView.class);
    viewImSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imVibration, "field 'imVibration' and method 'onViewClicked'");
    target.imVibration = Utils.castView(view, R.id.imVibration, "field 'imVibration'", ImageView.class);
    viewImVibration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imSendMessage, "field 'imSendMessage' and method 'onViewClicked'");
    target.imSendMessage = Utils.castView(view, R.id.imSendMessage, "field 'imSendMessage'", ImageView.class);
    viewImSendMessage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imSendEmoji, "field 'imSendEmoji' and method 'onViewClicked'");
    target.imSendEmoji = Utils.castView(view, R.id.imSendEmoji, "field 'imSendEmoji'", ImageView.class);
    viewImSendEmoji = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Left seat group: name, XP text and image, background, Time image, profile picture, level
    // badge image and text, score and bid. The TextView type here is the project's own util.view
    // class, not android.widget.TextView, so the layout must use that class or the cast throws.
    target.tvNameLeft = Utils.findRequiredViewAsType(source, R.id.tvNameLeft, "field 'tvNameLeft'", TextView.class);
    target.tvXPLeft = Utils.findRequiredViewAsType(source, R.id.tvXPLeft, "field 'tvXPLeft'", TextView.class);
    target.imProfileLeftBG = Utils.findRequiredViewAsType(source, R.id.imProfileLeftBG, "field 'imProfileLeftBG'", ImageView.class);
    target.imProfileLeftTime = Utils.findRequiredViewAsType(source, R.id.imProfileLeftTime, "field 'imProfileLeftTime'", ImageView.class);
    target.imProfileLeft = Utils.findRequiredViewAsType(source, R.id.imProfileLeft, "field 'imProfileLeft'", ImageView.class);
    target.imProfileLeftLevelBadge = Utils.findRequiredViewAsType(source, R.id.imProfileLeftLevelBadge, "field 'imProfileLeftLevelBadge'", ImageView.class);
    target.tvProfileLeftLevelBadge = Utils.findRequiredViewAsType(source, R.id.tvProfileLeftLevelBadge, "field 'tvProfileLeftLevelBadge'", TextView.class);
    target.tvScoreLeft = Utils.findRequiredViewAsType(source, R.id.tvScoreLeft, "field 'tvScoreLeft'", TextView.class);
    target.tvBidLeft = Utils.findRequiredViewAsType(source, R.id.tvBidLeft, "field 'tvBidLeft'", TextView.class);
    target.imXPLeft = Utils.findRequiredViewAsType(source, R.id.imXPLeft, "field 'imXPLeft'", ImageView.class);
    // The left add-friend image is both a field and a click source, so it follows the two-step
    // lookup used for the top-bar icons.
    view = Utils.findRequiredView(source, R.id.imProfileLeftAddFriendImg, "field 'imProfileLeftAddFriendImg' and method 'onViewClicked'");
    target.imProfileLeftAddFriendImg = Utils.castView(view, R.id.imProfileLeftAddFriendImg, "field 'imProfileLeftAddFriendImg'", ImageView.class);
    viewImProfileLeftAddFriendImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The right seat group is bound in the same order and with the same types as the left seat.
    target.tvNameRight = Utils.findRequiredViewAsType(source, R.id.tvNameRight, "field 'tvNameRight'", TextView.class);
    target.tvXPRight = Utils.findRequiredViewAsType(source, R.id.tvXPRight, "field 'tvXPRight'", TextView.class);
    target.imProfileRightBG = Utils.findRequiredViewAsType(source, R.id.imProfileRightBG, "field 'imProfileRightBG'", ImageView.class);
    target.imProfileRightTime = Utils.findRequiredViewAsType(source, R.id.imProfileRightTime, "field 'imProfileRightTime'", ImageView.class);
    target.imProfileRight = Utils.findRequiredViewAsType(source, R.id.imProfileRight, "field 'imProfileRight'", ImageView.class);
    target.imProfileRightLevelBadge = Utils.findRequiredViewAsType(source, R.id.imProfileRightLevelBadge, "field 'imProfileRightLevelBadge'", ImageView.class);
    target.tvProfileRightLevelBadge = Utils.findRequiredViewAsType(source, R.id.tvProfileRightLevelBadge, "field 'tvProfileRightLevelBadge'", TextView.class);
    target.tvScoreRight = Utils.findRequiredViewAsType(source, R.id.tvScoreRight, "field 'tvScoreRight'", TextView.class);
    target.tvBidRight = Utils.findRequiredViewAsType(source, R.id.tvBidRight, "field 'tvBidRight'", TextView.class);
    target.imXPRight = Utils.findRequiredViewAsType(source, R.id.imXPRight, "field 'imXPRight'", ImageView.class);
    // Same pattern as the left add-friend image; the description string names both the field and
    // onViewClicked, so a failure message points at both bindings.
    view = Utils.findRequiredView(source, R.id.imProfileRightAddFriendImg, "field 'imProfileRightAddFriendImg' and method 'onViewClicked'");
    target.imProfileRightAddFriendImg = Utils.castView(view, R.id.imProfileRightAddFriendImg, "field 'imProfileRightAddFriendImg'", ImageView.class);
    viewImProfileRightAddFriendImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Top seat group; here the XP image is bound before the bid text, which changes nothing at
    // runtime because each binding is independent.
    target.tvNameTop = Utils.findRequiredViewAsType(source, R.id.tvNameTop, "field 'tvNameTop'", TextView.class);
    target.tvXPTop = Utils.findRequiredViewAsType(source, R.id.tvXPTop, "field 'tvXPTop'", TextView.class);
    target.imProfileTopBG = Utils.findRequiredViewAsType(source, R.id.imProfileTopBG, "field 'imProfileTopBG'", ImageView.class);
    target.imProfileTopTime = Utils.findRequiredViewAsType(source, R.id.imProfileTopTime, "field 'imProfileTopTime'", ImageView.class);
    target.imProfileTop = Utils.findRequiredViewAsType(source, R.id.imProfileTop, "field 'imProfileTop'", ImageView.class);
    target.imProfileTopLevelBadge = Utils.findRequiredViewAsType(source, R.id.imProfileTopLevelBadge, "field 'imProfileTopLevelBadge'", ImageView.class);
    target.tvProfileTopLevelBadge = Utils.findRequiredViewAsType(source, R.id.tvProfileTopLevelBadge, "field 'tvProfileTopLevelBadge'", TextView.class);
    target.tvScoreTop = Utils.findRequiredViewAsType(source, R.id.tvScoreTop, "field 'tvScoreTop'", TextView.class);
    target.imXPTop = Utils.findRequiredViewAsType(source, R.id.imXPTop, "field 'imXPTop'", ImageView.class);
    target.tvBidTop = Utils.findRequiredViewAsType(source, R.id.tvBidTop, "field 'tvBidTop'", TextView.class);
    // This is the last of the nine listeners the constructor attaches, and unbind detaches all
    // nine in the same order.
    view = Utils.findRequiredView(source, R.id.imProfileTopAddFriendImg, "field 'imProfileTopAddFriendImg' and method 'onViewClicked'");
    target.imProfileTopAddFriendImg = Utils.castView(view, R.id.imProfileTopAddFriendImg, "field 'imProfileTopAddFriendImg'", ImageView.class);
    viewImProfileTopAddFriendImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The bottom seat group has no add-friend view, so every view in it is bound with a single
    // findRequiredViewAsType call.
    target.tvNameBottom = Utils.findRequiredViewAsType(source, R.id.tvNameBottom, "field 'tvNameBottom'", TextView.class);
    target.tvXPBottom = Utils.findRequiredViewAsType(source, R.id.tvXPBottom, "field 'tvXPBottom'", TextView.class);
    target.imProfileBottomBG = Utils.findRequiredViewAsType(source, R.id.imProfileBottomBG, "field 'imProfileBottomBG'", ImageView.class);
    target.imProfileBottomTime = Utils.findRequiredViewAsType(source, R.id.imProfileBottomTime, "field 'imProfileBottomTime'", ImageView.class);
    target.imProfileBottom = Utils.findRequiredViewAsType(source, R.id.imProfileBottom, "field 'imProfileBottom'", ImageView.class);
    target.imProfileBottomLevelBadge = Utils.findRequiredViewAsType(source, R.id.imProfileBottomLevelBadge, "field 'imProfileBottomLevelBadge'", ImageView.class);
    target.tvProfileBottomLevelBadge = Utils.findRequiredViewAsType(source, R.id.tvProfileBottomLevelBadge, "field 'tvProfileBottomLevelBadge'", TextView.class);
    target.tvScoreBottom = Utils.findRequiredViewAsType(source, R.id.tvScoreBottom, "field 'tvScoreBottom'", TextView.class);
    target.tvBidBottom = Utils.findRequiredViewAsType(source, R.id.tvBidBottom, "field 'tvBidBottom'", TextView.class);
    target.imXPBottom = Utils.findRequiredViewAsType(source, R.id.imXPBottom, "field 'imXPBottom'", ImageView.class);
    // The field name and layout id differ here, since llScoreTable is filled from
    // R.id.llPointTable, so renaming either side needs the other checked.
    target.llScoreTable = Utils.findRequiredViewAsType(source, R.id.llPointTable, "field 'llScoreTable'", LinearLayout.class);
    // Shared table views follow: two loading dialogs with their texts, the game container, the
    // countdown animation, mode and hand-count labels and the message balloon root.
    target.topDialogProgressLL = Utils.findRequiredViewAsType(source, R.id.topDialogProgressLL, "field 'topDialogProgressLL'", LinearLayout.class);
    target.centerDialogProgressLL = Utils.findRequiredViewAsType(source, R.id.centerDialogProgressLL, "field 'centerDialogProgressLL'", LinearLayout.class);
    target.gameContainerLL = Utils.findRequiredViewAsType(source, R.id.gameContainerLL, "field 'gameContainerLL'", LinearLayout.class);
    // countDownLV is typed as Lottie's LottieAnimationView, so the layout must declare that class
    // under this id.
    target.countDownLV = Utils.findRequiredViewAsType(source, R.id.countDownLV, "field 'countDownLV'", LottieAnimationView.class);
    target.topLoadingTextTV = Utils.findRequiredViewAsType(source, R.id.topLoadingTextTV, "field 'topLoadingTextTV'", TextView.class);
    target.centerLoadingTextTV = Utils.findRequiredViewAsType(source, R.id.centerLoadingTextTV, "field 'centerLoadingTextTV'", TextView.class);
    target.tvGameMode = Utils.findRequiredViewAsType(source, R.id.tvGameMode, "field 'tvGameMode'", TextView.class);
    target.tvGameHandCount = Utils.findRequiredViewAsType(source, R.id.tvGameHandCount, "field 'tvGameHandCount'", TextView.class);
    target.messageBalloonRootLL = Utils.findRequiredViewAsType(source, R.id.messageBalloonRootLL, "field 'messageBalloonRootLL'", LinearLayout.class);
    // One CircleProgressbar per seat; it is a project view class, so the layout must declare that
    // exact type.
    target.cpPercentLeft = Utils.findRequiredViewAsType(source, R.id.cpPercentLeft, "field 'cpPercentLeft'", CircleProgressbar.class);
    target.cpPercentRight = Utils.findRequiredViewAsType(source, R.id.cpPercentRight, "field 'cpPercentRight'", CircleProgressbar.class);
    target.cpPercentTop = Utils.findRequiredViewAsType(source, R.id.cpPercentTop, "field 'cpPercentTop'", CircleProgressbar.class);
    target.cpPercentBottom = Utils.findRequiredViewAsType(source, R.id.cpPercentBottom, "field 'cpPercentBottom'", CircleProgressbar.class);
    // Direction arrows for the four seats plus an extra top arrow come next, and the root
    // ConstraintLayout is bound last.
    target.topArrowImg = Utils.findRequiredViewAsType(source, R.id.topArrowImg, "field 'topArrowImg'", ImageView.class);
    target.bottomArrowImg = Utils.findRequiredViewAsType(source, R.id.bottomArrowImg, "field 'bottomArrowImg'", ImageView.class);
    target.leftArrowImg = Utils.findRequiredViewAsType(source, R.id.leftArrowImg, "field 'leftArrowImg'", ImageView.class);
    target.rightArrowImg = Utils.findRequiredViewAsType(source, R.id.rightArrowImg, "field 'rightArrowImg'", ImageView.class);
    target.topForEsliArrowImg = Utils.findRequiredViewAsType(source, R.id.topForEsliArrowImg, "field 'topForEsliArrowImg'", ImageView.class);
    // If any lookup above throws, the fields already assigned stay set on target, and no binding
    // object exists to clear them.
    target.rootCL = Utils.findRequiredViewAsType(source, R.id.rootCL, "field 'rootCL'", ConstraintLayout.class);
  }

  /**
   * CallSuper makes a subclass that overrides unbind call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field before any other step makes a second unbind
    // throw at the check below instead of partly repeating the work.
    ACGame target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set on ACGame is reset to null, so any later access to them in
    // ACGame throws NullPointerException, and ACGame must stop using them once unbind runs.
    target.imLock = null;
    target.imAddPeople = null;
    target.imSound = null;
    target.imVibration = null;
    target.imSendMessage = null;
    target.imSendEmoji = null;
    target.tvNameLeft = null;
    target.tvXPLeft = null;
    target.imProfileLeftBG = null;
    target.imProfileLeftTime = null;
    target.imProfileLeft = null;
    target.imProfileLeftLevelBadge = null;
    target.tvProfileLeftLevelBadge = null;
    target.tvScoreLeft = null;
    target.tvBidLeft = null;
    target.imXPLeft = null;
    target.imProfileLeftAddFriendImg = null;
    target.tvNameRight = null;
    target.tvXPRight = null;
    target.imProfileRightBG = null;
    target.imProfileRightTime = null;
    target.imProfileRight = null;
    target.imProfileRightLevelBadge = null;
    target.tvProfileRightLevelBadge = null;
    target.tvScoreRight = null;
    target.tvBidRight = null;
    target.imXPRight = null;
    target.imProfileRightAddFriendImg = null;
    target.tvNameTop = null;
    target.tvXPTop = null;
    target.imProfileTopBG = null;
    target.imProfileTopTime = null;
    target.imProfileTop = null;
    target.imProfileTopLevelBadge = null;
    target.tvProfileTopLevelBadge = null;
    target.tvScoreTop = null;
    target.imXPTop = null;
    target.tvBidTop = null;
    target.imProfileTopAddFriendImg = null;
    target.tvNameBottom = null;
    target.tvXPBottom = null;
    target.imProfileBottomBG = null;
    target.imProfileBottomTime = null;
    target.imProfileBottom = null;
    target.imProfileBottomLevelBadge = null;
    target.tvProfileBottomLevelBadge = null;
    target.tvScoreBottom = null;
    target.tvBidBottom = null;
    target.imXPBottom = null;
    target.llScoreTable = null;
    target.topDialogProgressLL = null;
    target.centerDialogProgressLL = null;
    target.gameContainerLL = null;
    target.countDownLV = null;
    target.topLoadingTextTV = null;
    target.centerLoadingTextTV = null;
    target.tvGameMode = null;
    target.tvGameHandCount = null;
    target.messageBalloonRootLL = null;
    target.cpPercentLeft = null;
    target.cpPercentRight = null;
    target.cpPercentTop = null;
    target.cpPercentBottom = null;
    target.topArrowImg = null;
    target.bottomArrowImg = null;
    target.leftArrowImg = null;
    target.rightArrowImg = null;
    target.topForEsliArrowImg = null;
    target.rootCL = null;

    // Listeners are removed from the saved views because each one captures target; a view still
    // holding one would keep the activity reachable and could still call onViewClicked after
    // unbinding.
    viewImLock.setOnClickListener(null);
    viewImLock = null;
    viewImAddPeople.setOnClickListener(null);
    viewImAddPeople = null;
    viewImSound.setOnClickListener(null);
    viewImSound = null;
    viewImVibration.setOnClickListener(null);
    viewImVibration = null;
    viewImSendMessage.setOnClickListener(null);
    viewImSendMessage = null;
    viewImSendEmoji.setOnClickListener(null);
    viewImSendEmoji = null;
    viewImProfileLeftAddFriendImg.setOnClickListener(null);
    viewImProfileLeftAddFriendImg = null;
    viewImProfileRightAddFriendImg.setOnClickListener(null);
    viewImProfileRightAddFriendImg = null;
    // The bottom seat has no listener to remove, matching the constructor.
    viewImProfileTopAddFriendImg.setOnClickListener(null);
    viewImProfileTopAddFriendImg = null;
  }
}
