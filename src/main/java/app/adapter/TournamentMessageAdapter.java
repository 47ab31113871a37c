/*
 * Shows tournament chat messages in a RecyclerView with a single row type, each row showing the
 * sender's level, avatar, name, XP and message text. onBindViewHolder hands the holder its message
 * before binding the user and the text, because the row's long-press listener reads that stored
 * message. Long presses on messages from other users reach the subclass through PlainMessageHolder
 * and onMessageHeld.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AvatarLoader;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.TournamentMessageModel;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;

import java.util.List;

public abstract class TournamentMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Passed to AvatarLoader when rows bind their users.
     */
    private Context context;
    /**
     * Held by reference, so the adapter reads the caller's list directly.
     */
    private List<TournamentMessageModel> messages;

    public TournamentMessageAdapter(Context context, List<TournamentMessageModel> messages) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * The casts hold because onCreateViewHolder only builds PlainMessageHolder. setMessage runs
     * first so the long-press handler sees the message at this position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TournamentMessageHolder) holder).setMessage(messages.get(position));
        ((TournamentMessageHolder) holder).bindUser(messages.get(position).getUser());
        ((TournamentMessageHolder) holder).bindMessageText(messages.get(position).getMessage());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout and one holder serve every position, so getItemViewType keeps its default.
        return new PlainMessageHolder(this, inflater.inflate(R.layout.item_tournament_messages, parent, false));
    }

    /**
     * Called with another player's message on long press; messages whose user id matches the app
     * user's id are dropped before this point.
     */
    public abstract void onMessageHeld(TournamentMessageModel message);

    public abstract class TournamentMessageHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView messageText;
        TextView nameText;
        TextView levelText;
        ImageView levelImage;
        TextView xpText;
        View itemView;
        BaseUserModel user;
        private TournamentMessageModel message;

        public TournamentMessageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            avatarView = itemView.findViewById(R.id.imProfile);
            levelImage = itemView.findViewById(R.id.imLevel);
            nameText = itemView.findViewById(R.id.tvName);
            levelText = itemView.findViewById(R.id.tvLevel);
            xpText = itemView.findViewById(R.id.tvXP);
            messageText = itemView.findViewById(R.id.tvMessages);

            // Long press on another player's message; own messages are ignored.
            itemView.setOnLongClickListener(v -> {
                // Both branches return false, so the long click is never reported as consumed. A
                // message with no user is still passed on.
                if (message.getUser() != null && message.getUser().getUserId().equals(App.getInstance().getAppUserId())) {
                    return false;
                }
                onMessageLongPress(message);
                return false;
            });
        }

        public void setMessage(TournamentMessageModel message) {
            this.message = message;
        }

        public void bindMessageText(String message) {
            messageText.setText(message);
        }

        /**
         * Level views are cleared when the user has no level.
         */
        public void bindUser(BaseUserModel user) {
            // The user is stored on the holder. The else branch matters because rows are reused
            // across senders, so a row must not keep a previous sender's level.
            this.user = user;

            if (user.getLevel() != null) {
                levelImage.setImageResource(user.getLevel().getLevelBadgeResourceId());
                levelText.setText(Integer.toString(user.getLevel().getLevel()));
            } else {
                levelImage.setImageDrawable(null);
                levelText.setText("");
            }

            // Loads the avatar using the adapter's context.
            AvatarLoader.loadAvatar(context, user,avatarView);

            nameText.setText(user.getName());
            xpText.setText(Integer.toString(user.getXP()));
        }

        abstract void onMessageLongPress(TournamentMessageModel message);
    }
}
