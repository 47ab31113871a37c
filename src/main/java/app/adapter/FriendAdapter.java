/*
 * Lists friends in a RecyclerView, each row showing a circular avatar, a level badge and number, a
 * name and an XP value. Each inflated row gets a holder that finds its views and wires a click
 * listener once. bind then fills the holder from the BaseUserModel at that position and remembers
 * it, so taps reach the subclass's onUserClick. Avatars load through Picasso from the user's URL
 * when one is set, or from a bundled resource otherwise, both passed through CircleTransform.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CircleTransform;

import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public abstract class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendViewHolder> {
    private LayoutInflater inflater;
    private List<BaseUserModel> friends;
    private Context context;


    public FriendAdapter(Context context, List<BaseUserModel> friends){
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.friends = friends;
    }

    @Override
    public void onBindViewHolder(@NonNull FriendViewHolder holder, int position) {
        holder.bind(friends.get(position));
    }

    @NonNull
    @Override
    public FriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_friend, null);
        return new FriendViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Receives the user most recently bound to the tapped row.
     */
    public abstract void onUserClick(BaseUserModel user);

    public class FriendViewHolder extends RecyclerView.ViewHolder{
        ImageView avatarView, levelView;
        TextView nameView, levelTextView, xpView;

        /**
         * Set by bind and read by the click listener, so a recycled holder always reports the
         * friend it currently shows.
         */
        BaseUserModel user;

        public FriendViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.imProfile);
            levelView = itemView.findViewById(R.id.imLevel);
            nameView = itemView.findViewById(R.id.tvName);
            levelTextView = itemView.findViewById(R.id.tvLevel);
            xpView = itemView.findViewById(R.id.tvXP);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onUserClick(user);
                }
            });
        }

        public void bind(BaseUserModel user){
            this.user = user;
            // When the level is null the badge and level text are cleared, so a recycled holder
            // does not show the previous friend's level.
            if(user.getLevel() != null){
                levelView.setImageResource(user.getLevel().getLevelBadgeResourceId());
                // The level number is turned into text, so level 7 shows as "7".
                levelTextView.setText(Integer.toString(user.getLevel().getLevel()));
            } else {
                levelView.setImageDrawable(null);
                levelTextView.setText("");
            }

            // Any exception raised while building or starting the Picasso request is printed and
            // swallowed, so bind still goes on to set the name and XP.
            try {
                // TextUtils.isEmpty is true for both null and "", so users with no URL take the
                // resource branch.
                if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                    // The ic_profile_empty placeholder shows until the image arrives, and the
                    // result is passed through CircleTransform before display.
                    Picasso.get().load(user.getAvatarUrl()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(avatarView);
                } else {
                    Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(avatarView);
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            nameView.setText(user.getName());
            // XP is shown as plain decimal text, so 1200 becomes "1200".
            xpView.setText(Integer.toString(user.getXP()));
        }
    }
}
