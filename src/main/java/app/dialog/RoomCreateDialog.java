/*
 * Lets the user set up a new room by tapping four labels, each cycling through a list loaded from
 * string-array resources: hand count, hand time, card passing type and minimum level. Each setting
 * is an index into its array. Every tap advances one index, and refreshLabels then redraws all
 * four labels from the current indices. The create button parses the chosen hand count and hand
 * time as integers and passes them, with the level and card passing indices, to the caller's
 * callback; it does not dismiss the dialog itself.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenvenor.heartsonline.network.model.GameMode;
import com.fenvenor.heartsonline.network.model.LevelModel;
import com.fenvenor.heartsonline.util.view.TextView;
import com.fuzzymobilegames.heartsonline.R;

public class RoomCreateDialog extends Dialog {

    private int handCountIndex;
    private String[] handCountValues;

    /**
     * Every other index starts at 0, but this one starts at 1, so the second entry of
     * game_hand_time is what is shown first and sent by default.
     */
    private int handTimeIndex = 1;
    private String[] handTimeValues;

    private int cardPassingIndex;
    private String[] cardPassingTypes;

    /**
     * levelIndex points into levelNames after that array has been cut down to the user's reachable
     * levels, and it is sent as the minimum level index.
     */
    private int levelIndex;
    public String[] levelNames;

    TextView gameTypeText, gameCountText, waitTimeText, minLevelText, cardPassingText;

    public RoomCreateDialog(Context context, LevelModel userLevelModel, final RoomCreateCallback callback,
                            GameMode gameMode, boolean lockOpponent) {

        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        this.setCanceledOnTouchOutside(false);
        // Back dismisses the dialog, but outside touches don't, so an accidental tap beside it
        // keeps the settings.
        this.setCancelable(true);
        setContentView(R.layout.dg_create_room);

        // The arrays are read at click time, after the constructor has loaded them. The hand count
        // and hand time entries must be integer strings, or parseInt throws NumberFormatException.
        findViewById(R.id.btnCreateRoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int handCount = Integer.parseInt(handCountValues[handCountIndex]);
                int handTime = Integer.parseInt(handTimeValues[handTimeIndex]);
                // Card passing is sent as the index into card_passing_type. jackVariant is always
                // false here.
                callback.onCreate(handCount, levelIndex, handTime, cardPassingIndex, false);
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        gameTypeText = findViewById(R.id.tvGameType);
        gameCountText = findViewById(R.id.tvGameCount);
        minLevelText = findViewById(R.id.tvMinLevel);
        waitTimeText = findViewById(R.id.tvWaitTime);
        cardPassingText = findViewById(R.id.tvCardPassing);

        Resources resources = context.getResources();
        this.levelNames = resources.getStringArray(R.array.game_level);
        this.handTimeValues = resources.getStringArray(R.array.game_hand_time);
        this.handCountValues = resources.getStringArray(R.array.game_hand_count);
        this.cardPassingTypes = resources.getStringArray(R.array.card_passing_type);

        // Only the first level+1 names are kept, so a user at level 3 gets entries 0 to 3 and
        // can't pick a minimum above their own level. game_level needs at least level+1 entries,
        // or the copy runs past its end.
        String userLevels[] = new String[userLevelModel.getLevel() + 1];
        for (int i = 0; i < userLevelModel.getLevel() + 1; i++) {
            userLevels[i] = levelNames[i];
        }
        levelNames = userLevels;

        // The listeners are attached before the lockOpponent check so that the check can then
        // remove the level label's listener.
        setupCycleListeners();

        // This fills the labels once with the starting indices before any tap.
        refreshLabels();

        // With its listener removed, levelIndex stays at 0 and the first level is always sent; the
        // gray background and dark gray text only show that the label is locked.
        if (lockOpponent) {
            minLevelText.setBackgroundResource(R.drawable.bg_rectangle_gray);
            minLevelText.setTextColor(context.getResources().getColor(R.color.gray_dark));
            minLevelText.setOnClickListener(null);
        }
    }

    private void setupCycleListeners() {
        gameCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pre-increment followed by modulo wraps the index around: with 3 entries, index 2
                // becomes 3 % 3 = 0.
                handCountIndex = ++handCountIndex % handCountValues.length;
                refreshLabels();
            }
        });

        cardPassingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This wraps the same way over card_passing_type, and the resulting index, not the
                // text, is what the callback receives.
                cardPassingIndex = ++cardPassingIndex % cardPassingTypes.length;
                refreshLabels();
            }
        });

        minLevelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wrap uses the shortened levelNames, so the maximum is the user's own level.
                levelIndex = ++levelIndex % levelNames.length;
                refreshLabels();
            }
        });

        waitTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handTimeIndex = ++handTimeIndex % handTimeValues.length;
                refreshLabels();
            }
        });
    }

    /**
     * All four labels are rewritten, not only the one that changed, so every tap handler can use
     * the same call.
     */
    private void refreshLabels() {
        gameCountText.setText(handCountValues[handCountIndex]);
        cardPassingText.setText(cardPassingTypes[cardPassingIndex]);
        minLevelText.setText(levelNames[levelIndex]);
        waitTimeText.setText(handTimeValues[handTimeIndex]);
    }

    public interface RoomCreateCallback {
        /**
         * levelMinIndex is an index into the level names and cardPassingIndex an index into
         * card_passing_type; neither is the displayed text.
         */
        void onCreate(int handCount, int levelMinIndex, int handTime, int cardPassingIndex, boolean jackVariant);
    }
}
