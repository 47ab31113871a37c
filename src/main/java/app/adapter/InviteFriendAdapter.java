/*
 * Lists users who can be invited. Each row shows the avatar and name, then either a Facebook mark
 * or XP and a level badge, and a button that selects the user. Button clicks add users to
 * selectedUsers, which is the caller's own list when a non-null one is passed. A click at the cap
 * of 10 calls onSelectionLimitReached instead of adding. A successful click disables the button in
 * place and calls onUserSelected. When a row is bound again, users already in the list show a
 * disabled button.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.CircleTransform;

import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.LevelModel;
import com.fenvenor.heartsonline.ui.game.LevelCalculator;
import com.fenvenor.heartsonline.util.FontType;
import com.fenvenor.heartsonline.util.view.Button;
import com.fuzzymobilegames.heartsonline.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public abstract class InviteFriendAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<BaseUserModel> users;
    /**
     * This is the same object the caller passed in, so additions made here are visible to the
     * caller. A null argument is replaced by a new empty list.
     */
    private ArrayList<BaseUserModel> selectedUsers;
    /**
     * The size is checked before each add, so clicks here never push the list past 10. A
     * caller-supplied list that already holds more only triggers the limit callback.
     */
    private int maxSelected = 10;

    public abstract void onUserSelected(BaseUserModel user);
    public abstract void onSelectionLimitReached();

    public InviteFriendAdapter(Context context, List<BaseUserModel> users, ArrayList<BaseUserModel> selectedUsers) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.users = users;
        this.selectedUsers = selectedUsers;

        if (this.selectedUsers == null) {
            this.selectedUsers = new ArrayList<>();
        }
	}

    @Override
    public BaseUserModel getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem is never asked for a position.
        return users == null ? 0 : users.size();
    }

    @Override
	public View getView(final int position, View convertView,
						final ViewGroup parent) {
        View itemView;
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.item_invite_friend, null);
        }
        else {
            itemView = convertView;
        }

        ImageView imProfile = itemView.findViewById(R.id.imProfile);
        ImageView imProfileBadge = itemView.findViewById(R.id.imProfileBadge);
        ImageView imFacebook = itemView.findViewById(R.id.imFacebook);
        ImageView imXP = itemView.findViewById(R.id.imXP0);
        TextView tvProfileBadge = itemView.findViewById(R.id.tvProfileBadge);
        TextView tvName = itemView.findViewById(R.id.tvName);
        TextView tvXP = itemView.findViewById(R.id.tvXP0);

        Button btnGo = itemView.findViewById(R.id.btnGo);

        final BaseUserModel user = getItem(position);

        // Every one of these views gets a visibility in both branches, because a recycled row may
        // come from the other kind of user.
        if (user.isFacebookUser()) {
            imFacebook.setVisibility(View.VISIBLE);
            imProfileBadge.setVisibility(View.GONE);
            tvProfileBadge.setVisibility(View.GONE);
            imXP.setVisibility(View.GONE);
            tvXP.setVisibility(View.GONE);
        } else {
            imFacebook.setVisibility(View.GONE);
            imProfileBadge.setVisibility(View.VISIBLE);
            tvProfileBadge.setVisibility(View.VISIBLE);
            imXP.setVisibility(View.VISIBLE);
            tvXP.setVisibility(View.VISIBLE);
        }
        tvName.setText(user.getName());
        tvXP.setText(Integer.toString(user.getXP()));

        // The level is computed for Facebook users too, even though their badge views are hidden.
        LevelModel levelModel = LevelCalculator.getLevelModel(user.getXP());
        imProfileBadge.setImageResource(levelModel.getLevelBadgeResourceId());
        tvProfileBadge.setText(Integer.toString(levelModel.getLevel()));

        // set the profile image
        try {
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                Picasso.get().load(user.getAvatarUrl())
                        .placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
            } else {
                Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // if the user is already selected - just deactivate the button
        if (selectedUsers.contains(user)) {
            // setOnClickListener marks a view clickable even when given null, so
            // setClickable(false) must come after it or the button stays clickable.
            btnGo.setOnClickListener(null);
            btnGo.setClickable(false);
            btnGo.setTextStyle(R.style.TextXSmall_Bold_Black, FontType.BOLD);
            btnGo.setBackgroundResource(R.drawable.bg_rectangle_green_selected);
        } else {
            // Clickability is restored explicitly, because a recycled row may have had its button
            // disabled for a selected user.
            btnGo.setClickable(true);
            btnGo.setTextStyle(R.style.TextXSmall_Bold_White, FontType.BOLD);
            btnGo.setBackgroundResource(R.drawable.bg_rectangle_green);
            btnGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With 10 users already selected, 10 >= 10 so the limit callback fires and
                    // nothing is added. With 9, the tenth user is added.
                    if (selectedUsers.size() >= maxSelected) {
                        // callback on error invite - max invites reached
                        onSelectionLimitReached();
                    } else {
                        // mark the user as selected
                        selectedUsers.add(user);

                        // deactivate the button after selecting the user
                        view.setOnClickListener(null);
                        // Must follow the listener removal above for the same reason: clearing the
                        // listener re-enables clicking.
                        view.setClickable(false);
                        view.setBackgroundResource(R.drawable.bg_rectangle_green_selected);
                        ((Button)view).setTextStyle(R.style.TextXSmall_Bold_Black, FontType.BOLD);

                        // callback on invite
                        onUserSelected(user);
                    }
                }
            });
        }

        return itemView;
    }

}
