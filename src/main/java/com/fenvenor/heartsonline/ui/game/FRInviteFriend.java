/*
 * Shows a dialog listing the user's friends and sends a game invite for a room when one is picked.
 * Arguments carry the room token and a friend list. onLayoutReady reads them, wires the close icon
 * and then fills the list from the app-wide friends. Each selection builds a
 * SendInviteGameRequest, queues it through addRequest and logs an analytics event.
 */
package com.fenvenor.heartsonline.ui.game;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import app.adapter.InviteFriendAdapter;
import app.ui.base.BaseDialogFragment;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.request.SendInviteGameRequest;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

public class FRInviteFriend extends BaseDialogFragment {

  @BindView(R.id.lvList) ListView lvList;
  @BindView(R.id.imClose) ImageView imClose;
  @BindView(R.id.tvError) TextView tvError;

  private String roomToken;
  private ArrayList<BaseUserModel> friends;

  /**
   * roomToken and friends travel as arguments, which onLayoutReady reads back, so they outlive a
   * recreation of the dialog.
   */
  public static FRInviteFriend newInstance(String roomToken, ArrayList<BaseUserModel> friends) {
    Bundle args = new Bundle();
    args.putString("roomToken", roomToken);
    args.putSerializable("friends", friends);

    FRInviteFriend fragment = new FRInviteFriend();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * A null or an empty list both end up hiding the ListView. The adapter gets the app-wide list to
   * display and, as its second list, the friends field from the arguments.
   */
  private void populateFriendList(List<BaseUserModel> friendList) {
    if (friendList == null || friendList.size() == 0) {
      friendList = new ArrayList<>();
    }

    if (friendList.size() > 0) {
      lvList.setVisibility(View.VISIBLE);

      lvList.setAdapter(new InviteFriendAdapter(getBaseActivity(), friendList, friends) {
        @Override public void onUserSelected(BaseUserModel user) {

          SendInviteGameRequest request = new SendInviteGameRequest();
          request.setFriend(user);
          request.setUser(App.getInstance().getAppUser());
          // roomToken is read at tap time, so it must already be set from the arguments, which
          // onLayoutReady does before calling this method.
          request.setRoomToken(FRInviteFriend.this.roomToken);
          FRInviteFriend.this.addRequest(request);

          App.getTracker()
              .send(new HitBuilders.EventBuilder().setCategory("Invite Friends Functions")
                  .setAction("Friend Invite Game")
                  .setLabel("Friend Invite Game")
                  .build());
        }

        // This only makes the error text visible; nothing here hides it again.
        @Override public void onSelectionLimitReached() {
          tvError.setVisibility(View.VISIBLE);
        }
      });
    } else {
      lvList.setVisibility(View.GONE);
    }
  }

  @Override public void onLayoutReady() {
    roomToken = getArguments().getString("roomToken");
    // friends must be read before populateFriendList, because the adapter constructor receives
    // this field.
    friends = (ArrayList<BaseUserModel>) getArguments().getSerializable("friends");

    imClose.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dismiss();

      }
    });

    populateFriendList(App.getInstance().getFriends());
  }

  @Override public int getLayoutId() {
    return R.layout.fr_home_invite_friend;
  }
}
