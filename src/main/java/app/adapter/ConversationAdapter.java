/*
 * Binds a list of conversations to list rows. Each row shows the other party's name, XP, level
 * badge and avatar, plus the message text, and its background is highlighted when unread messages
 * exist. The list view drives the adapter through getCount, getItem and getView. getView reuses or
 * inflates a row, fills it from the ConversationModel at that position, and wires a click area
 * that passes the conversation to the abstract onConversationClicked, which a subclass must
 * supply.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.CircleTransform;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.model.ConversationModel;
import com.fenvenor.heartsonline.network.model.LevelModel;
import com.fenvenor.heartsonline.ui.game.LevelCalculator;
import com.fuzzymobilegames.heartsonline.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public abstract class ConversationAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is stored exactly as passed, and getCount does not null-check it, so a null list
     * fails on the first count.
     */
    private List<ConversationModel> conversations;

    /**
     * Called from the row's clickable overlay with that row's conversation; the subclass decides
     * what selecting a conversation does.
     */
    public abstract void onConversationClicked(ConversationModel conversation);

    public ConversationAdapter(Context context, List<ConversationModel> conversations) {
        this.context = context;
        this.conversations = conversations;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    public ConversationModel getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered or
        // items are removed.
        return position;
    }

    @Override
    public int getCount() {return conversations.size();}

    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        if (convertView == null) {
            // Inflating with a null parent drops the layout root's own params, so explicit params
            // are set here, and only for newly inflated rows; recycled rows keep them. For
            // example, a density of 2.0 gives 2.0 * 126 = 252 px, and the int cast truncates any
            // fraction.
            itemView = inflater.inflate(R.layout.item_message, null);
            // fixed cell height of 126dp
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)(App.displayMetrics.density
                    * 126.0F)));
        }
        else {
            itemView = convertView;
        }

        // Final so that the click listener below captures this row's conversation.
        final ConversationModel conversation = getItem(position);

        View imBackgroundMessage = itemView.findViewById(R.id.imBackgroundMessage);
        ImageView imProfile = itemView.findViewById(R.id.imProfile);
        ImageView imProfileBadge = itemView.findViewById(R.id.imProfileBadge);
        TextView tvProfileBadge = itemView.findViewById(R.id.tvProfileBadge);
        TextView tvName = itemView.findViewById(R.id.tvName);
        TextView tvXP = itemView.findViewById(R.id.tvXP);
        TextView tvMessage = itemView.findViewById(R.id.tvMessage);
        View vClickable = itemView.findViewById(R.id.vClickable);

        // Both branches set a background, so a recycled row that showed an unread item does not
        // keep the highlight.
        if (conversation.getUnreadCount() > 0) {
            imBackgroundMessage.setBackgroundResource(R.drawable.bg_rectangle_selected);
        } else {
            imBackgroundMessage.setBackgroundResource(R.drawable.bg_rectangle_unselected);
        }

        tvName.setText(conversation.getReceiver().getName());
        tvXP.setText(Integer.toString(conversation.getReceiver().getXP()));

        // Level and badge are derived from the receiver's XP by LevelCalculator rather than read
        // from the model.
        LevelModel levelModel = LevelCalculator.getLevelModel(conversation.getReceiver().getXP());
        imProfileBadge.setImageResource(levelModel.getLevelBadgeResourceId());
        tvProfileBadge.setText(Integer.toString(levelModel.getLevel()));

        // set the profile image
        try {
            // A non-empty avatar URL wins, and a null or empty one falls back to a bundled
            // resource id. Picasso shows the placeholder until the image arrives and then applies
            // the circular crop. An exception while building the request is only printed, and the
            // image view keeps whatever it showed before.
            if (!TextUtils.isEmpty(conversation.getReceiver().getAvatarUrl())) {
                Picasso.get().load(conversation.getReceiver().getAvatarUrl())
                        .placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
            } else {
                Picasso.get().load(conversation.getReceiver().getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imProfile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvMessage.setText(conversation.getMessage());

        // A new listener is set on every bind and replaces the one left from the row's previous
        // use.
        vClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConversationClicked(conversation);
            }
        });

        return itemView;
    }
}
