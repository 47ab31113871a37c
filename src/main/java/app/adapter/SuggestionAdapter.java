/*
 * Lists suggested users. Each row shows the avatar and name, then either a Facebook mark or XP and
 * a level badge, and a Go button that passes the row's user to the abstract onSuggestionClicked.
 * Rows are recycled, and every bind resets visibility, text, image and listener from the
 * BaseUserModel at that position. The adapter keeps no selection state, so the button stays active
 * after a click.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.CircleTransform;

import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.LevelModel;
import com.fenvenor.heartsonline.ui.game.LevelCalculator;
import com.fuzzymobilegames.heartsonline.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public abstract class SuggestionAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<BaseUserModel> users;

    public abstract void onSuggestionClicked(BaseUserModel user);

    public SuggestionAdapter(Context context, List<BaseUserModel> users) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.users = users;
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
        // A null list yields zero rows, so getItem is not reached.
        return users == null ? 0 : users.size();
    }

    @Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
        View itemView;
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.item_suggestion_friend, null);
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

        // Both branches set every view's visibility, so recycled rows switch cleanly between
        // Facebook and non-Facebook users.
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

        // The level comes from XP through LevelCalculator and is computed even when the badge is
        // hidden.
        LevelModel levelModel = LevelCalculator.getLevelModel(user.getXP());
        imProfileBadge.setImageResource(levelModel.getLevelBadgeResourceId());
        tvProfileBadge.setText(Integer.toString(levelModel.getLevel()));

        // set the profile image
        try {
            // A non-empty URL is loaded remotely, and otherwise the bundled resource id is used.
            // Request errors are printed and the image is left as it was.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                Picasso.get().load(user.getAvatarUrl())
                        .placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
            } else {
                Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaced on every bind, so a recycled row never calls back with a previous user.
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSuggestionClicked(user);
            }
        });

        return itemView;
    }

}
