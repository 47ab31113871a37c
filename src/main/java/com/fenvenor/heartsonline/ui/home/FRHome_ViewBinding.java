/*
 * Connects FRHome to its inflated layout. The constructor fills the fragment's display fields by
 * id and attaches click listeners that forward to FRHome's handler methods. Several views share
 * one handler: leaderboard has two, select game has two, and tournaments has three. Each view with
 * a listener is also kept in a private field here, so that unbind can detach every listener and
 * then null the fragment's fields. After unbind, target is null and a second call throws.
 */
package com.fenvenor.heartsonline.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.click.DebouncedClickListener;
import app.click.ViewFinder;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvenor.heartsonline.util.CircleProgressbar;
import com.fuzzymobilegames.heartsonline.R;

public class FRHome_ViewBinding implements Unbinder {
  private FRHome target;

  /**
   * These private view references exist only so unbind can remove the listeners. Some of them,
   * such as imLeaderBoard, have no matching field on FRHome at all.
   */
  private View viewFlLeaderboards;

  private View viewFlGameRooms;

  private View viewFlHint;

  private View viewFlSettings;

  private View viewFlNotification;

  private View viewFlAddFriend;

  private View viewImLeaderBoard;

  private View viewImSelectGame;

  private View viewImPlayNowGame;

  private View viewTvTournaments;

  private View viewFlTournaments;

  private View viewImTournamentsBackground;

  private View viewRlProfile;

  private View viewFlVideo;

  private View viewBtnGameWithFriend;

  @UiThread
  public FRHome_ViewBinding(final FRHome target, View source) {
    this.target = target;

    View view;
    // The first nine fields are display-only views with no click handling.
    target.imProfile = ViewFinder.findRequiredViewAsType(source, R.id.imProfile, "field 'imProfile'", ImageView.class);
    target.tvName = ViewFinder.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvXP = ViewFinder.findRequiredViewAsType(source, R.id.tvXP, "field 'tvXP'", TextView.class);
    target.imProfileBadge = ViewFinder.findRequiredViewAsType(source, R.id.imProfileBadge, "field 'imProfileBadge'", ImageView.class);
    target.tvProfileLevel = ViewFinder.findRequiredViewAsType(source, R.id.tvProfileLevel, "field 'tvProfileLevel'", TextView.class);
    target.tvNotificationCount = ViewFinder.findRequiredViewAsType(source, R.id.tvNotificationCount, "field 'tvNotificationCount'", TextView.class);
    target.tvRewardedAdBadgeCount = ViewFinder.findRequiredViewAsType(source, R.id.tvRewardedAdBadgeCount, "field 'tvRewardedAdBadgeCount'", TextView.class);
    target.tvProfileNotificationCount = ViewFinder.findRequiredViewAsType(source, R.id.tvProfileNotificationCount, "field 'tvProfileNotificationCount'", TextView.class);
    target.tvOnlineUserCount = ViewFinder.findRequiredViewAsType(source, R.id.tvOnlineUserCount, "field 'tvOnlineUserCount'", TextView.class);
    // Views that are both a fragment field and a click source are first found as plain Views, then
    // cast for the field. The same View object is also kept here and given the listener.
    view = ViewFinder.findRequiredView(source, R.id.flLeaderboards, "field 'flLeaderboards' and method 'onClickedLeaderBoard'");
    target.flLeaderboards = ViewFinder.castView(view, R.id.flLeaderboards, "field 'flLeaderboards'", FrameLayout.class);
    viewFlLeaderboards = view;
    // Clicks arrive through onDebouncedClick and are forwarded to the fragment; the clicked view
    // argument is ignored.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedLeaderBoard();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.flGameRooms, "field 'flGameRooms' and method 'onClickedSelectGame'");
    target.flGameRooms = ViewFinder.castView(view, R.id.flGameRooms, "field 'flGameRooms'", FrameLayout.class);
    viewFlGameRooms = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedSelectGame();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.flHint, "field 'flHint' and method 'onClickedHint'");
    target.flHint = ViewFinder.castView(view, R.id.flHint, "field 'flHint'", FrameLayout.class);
    viewFlHint = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedHint();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.flSettings, "field 'flSettings' and method 'onClickedSettings'");
    target.flSettings = ViewFinder.castView(view, R.id.flSettings, "field 'flSettings'", FrameLayout.class);
    viewFlSettings = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedSettings();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.flNotification, "field 'flNotification' and method 'onClickedNotification'");
    target.flNotification = ViewFinder.castView(view, R.id.flNotification, "field 'flNotification'", FrameLayout.class);
    viewFlNotification = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedNotification();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.flAddFriend, "field 'flAddFriend' and method 'onClickedAddFriend'");
    target.flAddFriend = ViewFinder.castView(view, R.id.flAddFriend, "field 'flAddFriend'", FrameLayout.class);
    viewFlAddFriend = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedAddFriend();
      }
    });
    // The progress circle and animation view are display-only, like the first group.
    target.cpPercent = ViewFinder.findRequiredViewAsType(source, R.id.cpPercent, "field 'cpPercent'", CircleProgressbar.class);
    target.lottieAnim = ViewFinder.findRequiredViewAsType(source, R.id.lottieAnim, "field 'lottieAnim'", LottieAnimationView.class);
    // A second route to onClickedLeaderBoard. This image has a listener but no fragment field, so
    // only the binding keeps a reference to it.
    view = ViewFinder.findRequiredView(source, R.id.imLeaderBoard, "method 'onClickedLeaderBoard'");
    viewImLeaderBoard = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedLeaderBoard();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.imSelectGame, "method 'onClickedSelectGame'");
    viewImSelectGame = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedSelectGame();
      }
    });
    // onClickedPlayNow is reachable only from this image.
    view = ViewFinder.findRequiredView(source, R.id.imPlayNowGame, "method 'onClickedPlayNow'");
    viewImPlayNowGame = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedPlayNow();
      }
    });
    // Three views route to onClickedTournament: this text, the frame below and the background
    // image. A change to that handler affects all three.
    view = ViewFinder.findRequiredView(source, R.id.tvTournaments, "method 'onClickedTournament'");
    viewTvTournaments = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedTournament();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.flTournaments, "method 'onClickedTournament'");
    viewFlTournaments = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedTournament();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.imTournamentsBackground, "method 'onClickedTournament'");
    viewImTournamentsBackground = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedTournament();
      }
    });
    // The profile area sends clicks to onClickedProfile without binding a field for the container.
    view = ViewFinder.findRequiredView(source, R.id.rlProfile, "method 'onClickedProfile'");
    viewRlProfile = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedProfile();
      }
    });
    // The video frame is the only route to onClickedRewardedVideoAd.
    view = ViewFinder.findRequiredView(source, R.id.flVideo, "method 'onClickedRewardedVideoAd'");
    viewFlVideo = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedRewardedVideoAd();
      }
    });
    // The friend-game button is the last click target bound and the only route to
    // onClickedGameWithFriend.
    view = ViewFinder.findRequiredView(source, R.id.btnGameWithFriend, "method 'onClickedGameWithFriend'");
    viewBtnGameWithFriend = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View p0) {
        target.onClickedGameWithFriend();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FRHome target = this.target;
    // target is null only after an earlier unbind, so this check is what makes unbind allowed
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the fragment from holding views past the end of the binding.
    // Handlers that touch these fields after unbind would see null.
    target.imProfile = null;
    target.tvName = null;
    target.tvXP = null;
    target.imProfileBadge = null;
    target.tvProfileLevel = null;
    target.tvNotificationCount = null;
    target.tvRewardedAdBadgeCount = null;
    target.tvProfileNotificationCount = null;
    target.tvOnlineUserCount = null;
    target.flLeaderboards = null;
    target.flGameRooms = null;
    target.flHint = null;
    target.flSettings = null;
    target.flNotification = null;
    target.flAddFriend = null;
    target.cpPercent = null;
    target.lottieAnim = null;

    // Removing each listener drops the view's reference to an anonymous listener that captured the
    // fragment, and the view fields are nulled after that. This relies on every listener view set
    // in the constructor being non-null.
    viewFlLeaderboards.setOnClickListener(null);
    viewFlLeaderboards = null;
    viewFlGameRooms.setOnClickListener(null);
    viewFlGameRooms = null;
    viewFlHint.setOnClickListener(null);
    viewFlHint = null;
    viewFlSettings.setOnClickListener(null);
    viewFlSettings = null;
    viewFlNotification.setOnClickListener(null);
    viewFlNotification = null;
    viewFlAddFriend.setOnClickListener(null);
    viewFlAddFriend = null;
    viewImLeaderBoard.setOnClickListener(null);
    viewImLeaderBoard = null;
    viewImSelectGame.setOnClickListener(null);
    viewImSelectGame = null;
    viewImPlayNowGame.setOnClickListener(null);
    viewImPlayNowGame = null;
    viewTvTournaments.setOnClickListener(null);
    viewTvTournaments = null;
    viewFlTournaments.setOnClickListener(null);
    viewFlTournaments = null;
    viewImTournamentsBackground.setOnClickListener(null);
    viewImTournamentsBackground = null;
    viewRlProfile.setOnClickListener(null);
    viewRlProfile = null;
    viewFlVideo.setOnClickListener(null);
    viewFlVideo = null;
    viewBtnGameWithFriend.setOnClickListener(null);
    viewBtnGameWithFriend = null;
  }
}
