/*
 * RecyclerView adapter that builds each row in code as a padded, full-width TextView and fills it
 * on bind from the list it was given. The list is kept by reference and read at the bound position
 * every time, so changes to it show once the adapter is notified.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.heartsonline.network.model.BaseUserModel;

import java.util.List;

/**
 * Rows of a tournament's player list: a section title (a user that carries only a title and a
 * colour) in its colour, or a player's name.
 */
public class TournamentUserAdapter extends RecyclerView.Adapter<TournamentUserAdapter.Row> {
    private final Context context;
    private final List<BaseUserModel> users;

    public TournamentUserAdapter(Context context, List<BaseUserModel> users) {
        this.context = context;
        this.users = users;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // Six density-independent pixels in pixels; at a density of 2.0 this gives 12, truncated
        // by the cast.
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Row(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Row row, int position) {
        BaseUserModel user = users.get(position);
        TextView text = (TextView) row.itemView;
        if (user == null) {
            // A null entry shows as an empty row.
            text.setText("");
        } else if (!TextUtils.isEmpty(user.getTitle())) {
            text.setText(user.getTitle());
            // A title without a colour is black; otherwise Color.parseColor reads the string and
            // throws IllegalArgumentException when it cannot parse it.
            text.setTextColor(TextUtils.isEmpty(user.getColor()) ? Color.BLACK : Color.parseColor(user.getColor()));
        } else {
            text.setText(user.getName());
            // Set on every player row, because a recycled view may still carry a section title's
            // colour.
            text.setTextColor(Color.BLACK);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return users == null ? 0 : users.size();
    }

    static class Row extends RecyclerView.ViewHolder {
        Row(TextView itemView) {
            super(itemView);
        }
    }
}
