/*
 * Lists leaderboard entries from the fourth rank on: getItem and getCount both offset by 3, so the
 * first three entries of the list are never rows here. Each row shows a rank number, name, XP,
 * level badge and avatar. The number and name turn green when the entry's user id matches the app
 * user id read at construction. Tapping anywhere on a row passes that entry's user to the abstract
 * onUserClicked.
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

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.LevelModel;
import com.fenvenor.heartsonline.network.model.UserRankModel;
import com.fenvenor.heartsonline.ui.game.LevelCalculator;
import com.fuzzymobilegames.heartsonline.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public abstract class LeaderboardAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<UserRankModel> rankings;
    /**
     * Read once in the constructor, so a later change of the app user is not reflected until a new
     * adapter is made.
     */
    private String currentUserId;
    /**
     * Both colors are resolved once here instead of on every bind.
     */
    private int highlightColor;
    private int normalColor;

    public abstract void onUserClicked(BaseUserModel user);

    public LeaderboardAdapter(Context context, List<UserRankModel> rankings) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.rankings = rankings;
        this.currentUserId = App.getInstance().getAppUserId();
        this.normalColor = context.getResources().getColor(R.color.white);
        this.highlightColor = context.getResources().getColor(R.color.green);
	}

    // the first three ranks are not part of this list
    @Override
    public UserRankModel getItem(int position) {
        // Position 0 maps to rankings.get(3), position 1 to rankings.get(4), and so on.
        return rankings.get(position + 3);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // Five rankings give 2 rows. Three or fewer give 0, which avoids a negative count.
        return rankings.size() > 3 ? (rankings.size() - 3) : 0;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.item_leader_board, null);
        }
        else {
            itemView = convertView;
        }

        ImageView imProfile = itemView.findViewById(R.id.imProfile);
        ImageView imProfileBadge = itemView.findViewById(R.id.imProfileBadge);
        TextView tvProfileBadge = itemView.findViewById(R.id.tvProfileBadge);
        TextView tvNumber = itemView.findViewById(R.id.tvNumber);
        TextView tvName = itemView.findViewById(R.id.tvName);
        TextView tvXP = itemView.findViewById(R.id.tvXP0);

        final UserRankModel rank = getItem(position);

        // The shown number comes from the entry's own index plus one, not from the row position,
        // so index 3 shows "4.".
        tvNumber.setText(Integer.toString(rank.getIndex() + 1) +".");
        tvName.setText(rank.getName());
        tvXP.setText(Integer.toString(rank.getXP()));

        // The badge level is computed from getUserXP through LevelCalculator.
        LevelModel levelModel = LevelCalculator.getLevelModel(rank.getUserXP());
        imProfileBadge.setImageResource(levelModel.getLevelBadgeResourceId());
        tvProfileBadge.setText(Integer.toString(levelModel.getLevel()));

        // set the profile image
        try {
            if (!TextUtils.isEmpty(rank.getAvatarUrl())) {
                Picasso.get().load(rank.getAvatarUrl())
                        .placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
            } else {
                Picasso.get().load(rank.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // TextUtils.equals treats two nulls as equal. Both branches set the colors so that a
        // recycled highlighted row is reset.
        if (TextUtils.equals(rank.getUserId(), currentUserId)) {
            tvNumber.setTextColor(highlightColor);
            tvName.setTextColor(highlightColor);
        } else {
            tvNumber.setTextColor(normalColor);
            tvName.setTextColor(normalColor);
        }

        // The listener goes on the whole row and is replaced on every bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserClicked(rank.getUser());
            }
        });

        return itemView;
    }

}
