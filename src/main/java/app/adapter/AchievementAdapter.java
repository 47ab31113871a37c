/*
 * Shows achievements in a RecyclerView, one row per list entry, with a level image and a title
 * whose style marks whether the achievement is unlocked. onCreateViewHolder inflates a row and
 * wires its click listener once. onBindViewHolder hands the entry at that position to the holder's
 * bind, which stores it so a later tap reports the entry currently shown. Subclasses supply
 * onAchievementClick to react to taps.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvenor.heartsonline.network.model.AchievementModel;
import com.fenvenor.heartsonline.util.FontType;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;

import java.util.List;

public abstract class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder> {
    private LayoutInflater inflater;
    /**
     * The constructor keeps the caller's list reference, so getItemCount and binding always read
     * its current size and order.
     */
    private List<AchievementModel> achievements;

    public AchievementAdapter(Context context, List<AchievementModel> achievements){
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.achievements = achievements;
    }

    @Override
    public void onBindViewHolder(@NonNull AchievementViewHolder holder, int position) {
        // RecyclerView asks only for positions 0 to getItemCount()-1, so get stays in range while
        // the list matches the count last reported.
        holder.bind(achievements.get(position));
    }

    @NonNull
    @Override
    public AchievementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_achievement, null);
        return new AchievementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    /**
     * Receives the entry most recently bound to the tapped row.
     */
    public abstract void onAchievementClick(AchievementModel achievement);

    public class AchievementViewHolder extends RecyclerView.ViewHolder{
        ImageView levelImage;
        TextView titleView;

        /**
         * Set by bind and read by the click listener. It is null until the first bind.
         */
        AchievementModel achievement;

        public AchievementViewHolder(View itemView) {
            super(itemView);
            levelImage = itemView.findViewById(R.id.imLevel);
            titleView = itemView.findViewById(R.id.tvName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at click time, so a recycled holder reports the entry it
                    // now shows, not the one it held when the listener was created.
                    onAchievementClick(achievement);
                }
            });
        }

        public void bind(AchievementModel achievement){
            this.achievement = achievement;
            levelImage.setImageResource(achievement.getDrawableId());
            titleView.setText(achievement.getTitle());

            // Both branches use the bold font, so only the style differs: TextNormal_Bold when
            // unlocked and TextNormal_Bold_Gray otherwise. Each bind sets one of them, so a
            // recycled row never keeps the old style.
            if(achievement.isUnlock()){
                titleView.setTextStyle(R.style.TextNormal_Bold, FontType.BOLD);
            }
            else{
                titleView.setTextStyle(R.style.TextNormal_Bold_Gray, FontType.BOLD);
            }
        }
    }
}
