/*
 * Backs a list of chat messages, placing each message in either the sent bubble or the received
 * bubble of one shared row layout. getView reuses the passed-in row when there is one and looks up
 * both bubble containers. It then compares the sender's user id with currentUserId to decide which
 * bubble is visible and gets the text. getCount treats a null list as empty.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvenor.heartsonline.network.model.ConversationModel;
import com.fuzzymobilegames.heartsonline.R;

import java.util.List;

public class ConversationDetailAdapter extends BaseAdapter {
    private String currentUserId;
    private List<ConversationModel> conversations;
    private LayoutInflater inflater;

    public ConversationDetailAdapter(Context context, String currentUserId, List<ConversationModel> conversations){
        this.currentUserId = currentUserId;
        this.conversations = conversations;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ConversationModel getItem(int i) {
        return conversations.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the list is not reordered.
        return i;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never asked for a position.
        return conversations == null? 0 : conversations.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row already holds both bubbles; only visibility and text are reset below.
        if(view == null){
            view = inflater.inflate(R.layout.item_conversation_detail, null);
        }

        FrameLayout flIncome = view.findViewById(R.id.flIncome);
        FrameLayout flSend = view.findViewById(R.id.flSend);
        TextView tvIncome = view.findViewById(R.id.tvIncome);
        TextView tvSend = view.findViewById(R.id.tvSend);

        ConversationModel conversation = getItem(i);
        // For example, sender id "u1" with currentUserId "u1" shows the sent bubble, while "u2"
        // shows the received one. TextUtils.equals also treats two nulls as equal, so that case
        // counts as sent.
        if(TextUtils.equals(conversation.getSender().getUserId(), currentUserId)){
            // Each branch sets both visibilities so a recycled row never shows both bubbles at
            // once.
            flIncome.setVisibility(View.GONE);
            flSend.setVisibility(View.VISIBLE);
            tvSend.setText(conversation.getMessage());
        }
        else{
            flIncome.setVisibility(View.VISIBLE);
            flSend.setVisibility(View.GONE);
            tvIncome.setText(conversation.getMessage());
        }


        return view;
    }
}
