/*
 * Feeds a RecyclerView of tournaments, choosing one of four row layouts per item: an ad row, a
 * summary row for active tournaments, a countdown row for new and closed ones, and a top-three row
 * for the rest. The adapter works on the caller's list in place: refreshAdItem inserts a
 * placeholder entry flagged as an ad, and NativeAdHolder fills that row from the stored NativeAd.
 * getItemViewType maps each entry's state to a view type, onCreateViewHolder maps that type to a
 * holder class, and onBindViewHolder dispatches by holder class. Subclasses supply onJoin and
 * onDetails, which the rows' buttons reach through inner holders that share the adapter's context
 * and passingTypes.
 */
package app.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.TournamentUserAdapter;
import app.util.AvatarLoader;
import app.util.ProgressAnimation;

import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.TournamentControllerModel;
import com.fenvenor.heartsonline.network.model.TournamentPropertiesModel;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class TournamentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * Read by the inner holders for strings, avatars and layout managers; NativeAdHolder's
     * constructor overwrites it with its own row's context.
     */
    private Context context;
    /**
     * This is the caller's list itself, since Java assignment does not copy it: refreshAdItem
     * removes and inserts ad entries here, so the caller's list changes too.
     */
    public List<TournamentControllerModel> tournaments;
    /**
     * Labels from R.array.card_passing_type, indexed by a tournament's passing index; an index
     * past the end falls back to the single-mode text.
     */
    private String[] passingTypes;
    /**
     * State codes compared with getProperties().getState(): 1 gives the summary row, 0 and 3 give
     * the countdown row, and 2 or any unlisted code gives the top-players row.
     */
    private int stateNew = 0;
    private int stateActive = 1;
    private int stateEnded = 2;
    private int stateClosed = 3;
    /**
     * Shared by every ad row; while it is null, refreshAdItem adds no ad entry and bindAdContent
     * leaves the row as it is.
     */
    private NativeAd nativeAd;
    /**
     * Written by refreshAdItem: the ad position it chose, or -1 when the list was empty.
     */
    private int adIndex = -1;

    public TournamentListAdapter(Context context, List<TournamentControllerModel> tournaments) {
        this.context = context;
        passingTypes = context.getResources().getStringArray(R.array.card_passing_type);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tournaments = tournaments;
        // nativeAd is still null at this point, so this call returns at once; an ad row appears
        // only after setNativeAd followed by a later refreshAdItem call.
        refreshAdItem();
    }

    /**
     * Scans the list and removes the entries it finds flagged with getIsAd, so refreshAdItem can
     * reinsert one at the new position; a null list is left alone.
     */
    private void removeAdItems() {
        if (tournaments == null) {
            return;
        }
        for (int i = 0; i < tournaments.size(); i++) {
            if (tournaments.get(i).getIsAd()) {
                tournaments.remove(i);
            }
        }
    }

    // Places a single ad row at position 2, or at the end of shorter lists.
    public synchronized void refreshAdItem() {
        // Without a loaded ad the list is left unchanged, including any ad entry already in it.
        // The method is synchronized, so two callers on this adapter cannot interleave the remove
        // and the insert.
        if (nativeAd == null) {
            return;
        }
        // This local shadows the field. It is position 2 for lists of three or more and the list
        // end otherwise: 5 entries give 2, and 2 entries give 2, which is the end.
        int adIndex;
        if (tournaments.size() < 3) {
            adIndex = tournaments.size();
        } else {
            adIndex = 2;
        }
        // adIndex is at most the size here, so this branch is taken for every list; an empty list
        // goes to the inner else and records -1.
        if (tournaments.size() >= adIndex) {
            if (tournaments.size() > 0) {
                this.adIndex = adIndex;
                // Old ad entries come out before the insert. For example, 5 tournaments plus an ad
                // shrink to 5 entries, and the ad then goes back in at 2.
                removeAdItems();
                TournamentControllerModel tournamentAd = new TournamentControllerModel();
                tournamentAd.setIsAd(true);
                // Size is checked again because removing an old ad may have shortened the list:
                // [tournament, ad] gives adIndex 2 and shrinks to one entry, so the new ad is
                // appended at 1.
                if (tournaments.size() > adIndex) {
                    tournaments.add(adIndex, tournamentAd);
                } else {
                    tournaments.add(tournamentAd);
                }
            } else {
                this.adIndex = -1;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Ad entries are counted too, because they live in the same list.
        return tournaments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ad entries are tested first, so their properties are never read. Other entries map to 0
        // for active, 1 for new or closed, and 2 for ended or any other code.
        if (tournaments.get(position).getIsAd()) {
            return -1;
        } else {
            if (tournaments.get(position).getProperties().getState() == stateActive) {
                return 0;
            }
            if (tournaments.get(position).getProperties().getState() == stateNew || tournaments.get(position).getProperties().getState() == stateClosed) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Does not touch the list, and ad rows that are already bound keep their previous content
        // until they are bound again.
        this.nativeAd = nativeAd;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, matching what onCreateViewHolder built for the view type.
        // Countdown rows run bindTournament before bindState: its setOnClickListener makes the
        // button clickable, and bindState then sets clickability by state, so a closed row's
        // button ends up not clickable.
        if (holder instanceof NativeAdHolder) {
            ((NativeAdHolder) holder).bindAdContent();
        } else if (holder instanceof TournamentSummaryHolder) {
            ((TournamentSummaryHolder) holder).bindTournament(tournaments.get(position));
        } else if (holder instanceof TopPlayersHolder) {
            ((TopPlayersHolder) holder).bindTopPlayers(tournaments.get(position));
        } else if (holder instanceof TournamentItemHolder) {
            ((TournamentItemHolder) holder).bindTournament(tournaments.get(position));
            ((TournamentItemHolder) holder).bindState(tournaments.get(position));
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A recycled row's countdown stops; the next bind starts its own.
        if (holder instanceof TournamentItemHolder && ((TournamentItemHolder) holder).timer != null) {
            ((TournamentItemHolder) holder).timer.cancel();
            ((TournamentItemHolder) holder).timer = null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps getItemViewType's codes to layouts: -1 is the ad, 0 the yellow summary, 1 the green
        // countdown, and any other code the red top-players layout. Rows are inflated against the
        // parent but not attached, because RecyclerView attaches them.
        if (viewType == -1) {
            return new NativeAdHolder(inflater.inflate(R.layout.item_tournament_native_ad, parent, false));
        } else if (viewType == 0) {
            return new TournamentSummaryHolder(inflater.inflate(R.layout.item_tournament_yellow, parent, false));
        } else if (viewType == 1) {
            return new GreenTournamentHolder(this, inflater.inflate(R.layout.item_tournament_green, parent, false));
        } else {
            return new TopPlayersHolder(inflater.inflate(R.layout.item_tournament_red, parent, false));
        }
    }

    /**
     * Called with the row's tournament when a countdown row's button is pressed after
     * bindTournament has run, via GreenTournamentHolder.openDetails.
     */
    public abstract void onDetails(TournamentControllerModel tournament);

    /**
     * Called by the summary row's join button and by the countdown row's constructor listener,
     * which bindTournament later replaces; a press before the first bind passes null.
     */
    public abstract void onJoin(TournamentControllerModel tournament);

    /**
     * Renders the adapter's single NativeAd into a NativeAdView. Asset views are looked up once
     * and registered with the ad view on each bind.
     */
    public class NativeAdHolder extends RecyclerView.ViewHolder {
        ImageView iconView, imageView;
        TextView headlineView, storeView, bodyView;
        MediaView mediaView;
        NativeAdView adView;
        Button callToActionView;
        LinearLayout choicesContainer;

        public NativeAdHolder(View itemView) {
            super(itemView);
            // Writes the adapter's context field, so later binds of all rows use this row's
            // context.
            context = itemView.getContext();
            adView = itemView.findViewById(R.id.admobNativeAdView);
            mediaView = itemView.findViewById(R.id.admobMediaView);
            iconView = itemView.findViewById(R.id.admob_native_ad_icon);
            imageView = itemView.findViewById(R.id.admobImageView);
            headlineView = itemView.findViewById(R.id.admob_native_ad_title);
            storeView = itemView.findViewById(R.id.admob_native_ad_social_context);
            bodyView = itemView.findViewById(R.id.admob_native_ad_body);
            callToActionView = itemView.findViewById(R.id.admob_native_ad_call_to_action);
            choicesContainer = itemView.findViewById(R.id.admob_ad_choices_container);
        }

        private void bindAdContent() {
            // Each text asset is set only when present, so a missing one keeps whatever text the
            // view already had; the view is registered with the ad view either way.
            if (nativeAd != null) {
                adView.setVisibility(View.VISIBLE);
                if (nativeAd.getHeadline() != null) {
                    headlineView.setText(nativeAd.getHeadline());
                }
                adView.setHeadlineView(headlineView);

                if (nativeAd.getStore() != null) {
                    storeView.setText(nativeAd.getStore());
                }

                adView.setStoreView(storeView);

                if (nativeAd.getBody() != null) {
                    bodyView.setText(nativeAd.getBody());
                }
                adView.setBodyView(bodyView);

                if (nativeAd.getCallToAction() != null) {
                    callToActionView.setText(nativeAd.getCallToAction());
                    callToActionView.setVisibility(View.VISIBLE);
                    adView.setCallToActionView(callToActionView);
                } else {
                    // INVISIBLE keeps the button's space in the layout, and the button is not
                    // registered as the call-to-action view in this bind.
                    callToActionView.setVisibility(View.INVISIBLE);
                }
                NativeAd.Image icon = nativeAd.getIcon();
                // A missing icon leaves the image view showing whatever it showed before.
                if (icon != null) {
                    iconView.setImageDrawable(icon.getDrawable());
                    adView.setIconView(iconView);
                }
                // Puts a new AdChoicesView in place of the previous bind's one.
                AdChoicesView adChoicesView = new AdChoicesView(context);
                choicesContainer.removeAllViews();
                choicesContainer.addView(adChoicesView);
                adView.setAdChoicesView(adChoicesView);

                adView.setMediaView(mediaView);

                // Media content is set only when the ad has some; the media view is registered
                // regardless.
                if (nativeAd.getMediaContent() != null) {
                    mediaView.setMediaContent(nativeAd.getMediaContent());
                }

                // Called last, after the asset views are registered, so the ad view ties the ad to
                // the views set above.
                adView.setNativeAd(nativeAd);
            }
        }
    }

    /**
     * Row for active tournaments, showing settings, a daily badge and a vertical list of joined
     * users, with a join button that calls onJoin.
     */
    public class TournamentSummaryHolder extends RecyclerView.ViewHolder {
        com.fenvenor.heartsonline.util.view.TextView description;
        com.fenvenor.heartsonline.util.view.TextView gameMode;
        com.fenvenor.heartsonline.util.view.TextView gameCount;
        com.fenvenor.heartsonline.util.view.TextView tourText;
        com.fenvenor.heartsonline.util.view.TextView tournamentCount;
        ImageView dailyImage;
        com.fenvenor.heartsonline.util.view.Button joinButton;
        RecyclerView usersList;
        TournamentControllerModel tournament;

        public TournamentSummaryHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.tvDescription);
            gameMode = itemView.findViewById(R.id.tvGameMode);
            gameCount = itemView.findViewById(R.id.tvGameCount);
            tourText = itemView.findViewById(R.id.tvTour);
            tournamentCount = itemView.findViewById(R.id.tvTournamentCount);
            dailyImage = itemView.findViewById(R.id.imDailyTournament);
            joinButton = itemView.findViewById(R.id.btnJoin);
            usersList = itemView.findViewById(R.id.rvUsers);

            // Uses the adapter's context as it stands when this holder is created.
            usersList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            // Reads the tournament field at click time, so the press goes to the tournament bound
            // most recently, or null before any bind.
            joinButton.setOnClickListener(v -> {
                onJoin(tournament);
            });
        }

        public void bindTournament(TournamentControllerModel tournament) {
            this.tournament = tournament;
            TournamentPropertiesModel properties = tournament.getProperties();

            // The count shown here comes from the properties, not from the size of the users list.
            tournamentCount.setText(Integer.toString(properties.getPlayerCount()));

            gameCount.setText(context.getString(R.string.game_count, properties.getHandCount()));

            // Only an index below the array length gets a passing label. With four labels, index 4
            // shows the single-mode text alone.
            if (properties.getPassingIndex() < passingTypes.length) {
                gameMode.setText(context.getString(R.string.game_mode_single) + " / " + passingTypes[properties.getPassingIndex()]);
            } else {
                gameMode.setText(context.getString(R.string.game_mode_single));
            }

            // Exactly one winner picks the first string; 0, 2 or more pick the second.
            if (properties.getWinnerCount() == 1) {
                tourText.setText(context.getString(R.string.tournament_winner_count_1));
            } else {
                tourText.setText(context.getString(R.string.tournament_winner_count_2));
            }

            if (properties.isDailyTournament()) {
                dailyImage.setVisibility(View.VISIBLE);
            } else {
                dailyImage.setVisibility(View.GONE);
            }

            // Calls setTournamentNormal(true) on each user model in place before the list is
            // handed to the user adapter.
            if (tournament.getUsers() != null) {
                for (BaseUserModel baseUserModel : tournament.getUsers()) {
                    baseUserModel.setTournamentNormal(true);
                }
            }

            // A new TournamentUserAdapter is made on each bind, so a recycled row shows only the
            // current tournament's users.
            usersList.setAdapter(new TournamentUserAdapter(context, tournament.getUsers()));
        }
    }

    /**
     * Row for ended tournaments and any unlisted state, showing settings and the first three
     * entries of the users list in three fixed slots.
     */
    public class TopPlayersHolder extends RecyclerView.ViewHolder {
        com.fenvenor.heartsonline.util.view.TextView tourText;
        com.fenvenor.heartsonline.util.view.TextView gameMode;
        com.fenvenor.heartsonline.util.view.TextView gameCount;
        ImageView level1Image;
        com.fenvenor.heartsonline.util.view.TextView level1Text;
        ImageView level2Image;
        com.fenvenor.heartsonline.util.view.TextView level2Text;
        ImageView level3Image;
        com.fenvenor.heartsonline.util.view.TextView level3Text;
        com.fenvenor.heartsonline.util.view.TextView name1;
        com.fenvenor.heartsonline.util.view.TextView name2;
        com.fenvenor.heartsonline.util.view.TextView name3;
        ImageView profile1;
        ImageView profile2;
        ImageView profile3;
        com.fenvenor.heartsonline.util.view.TextView xp1;
        com.fenvenor.heartsonline.util.view.TextView xp2;
        com.fenvenor.heartsonline.util.view.TextView xp3;
        TournamentControllerModel tournament;

        public TopPlayersHolder(View itemView) {
            super(itemView);
            gameMode = itemView.findViewById(R.id.tvGameMode);
            gameCount = itemView.findViewById(R.id.tvGameCount);
            tourText = itemView.findViewById(R.id.tvTour);
            profile1 = itemView.findViewById(R.id.imProfile1);
            level1Image = itemView.findViewById(R.id.imLevel1);
            name1 = itemView.findViewById(R.id.tvName1);
            level1Text = itemView.findViewById(R.id.tvLevel1);
            xp1 = itemView.findViewById(R.id.tvXP1);
            profile2 = itemView.findViewById(R.id.imProfile2);
            level2Image = itemView.findViewById(R.id.imLevel2);
            name2 = itemView.findViewById(R.id.tvName2);
            level2Text = itemView.findViewById(R.id.tvLevel2);
            xp2 = itemView.findViewById(R.id.tvXP2);
            profile3 = itemView.findViewById(R.id.imProfile3);
            level3Image = itemView.findViewById(R.id.imLevel3);
            name3 = itemView.findViewById(R.id.tvName3);
            level3Text = itemView.findViewById(R.id.tvLevel3);
            xp3 = itemView.findViewById(R.id.tvXP3);
        }

        public void bindTopPlayers(TournamentControllerModel tournament) {
            this.tournament = tournament;
            TournamentPropertiesModel properties = tournament.getProperties();

            gameCount.setText(context.getString(R.string.game_count, properties.getHandCount()));

            if (properties.getPassingIndex() < passingTypes.length) {
                gameMode.setText(context.getString(R.string.game_mode_single) + " / " + passingTypes[properties.getPassingIndex()]);
            } else {
                gameMode.setText(context.getString(R.string.game_mode_single));
            }

            if (properties.getWinnerCount() == 1) {
                tourText.setText(context.getString(R.string.tournament_winner_count_1));
            } else {
                tourText.setText(context.getString(R.string.tournament_winner_count_2));
            }

            // Slots are filled in list order inside one try. With two users, slots 1 and 2 are set
            // and get(2) throws, so slot 3 keeps what an earlier bind of this recycled view left;
            // a null users list fills no slot.
            try {
                BaseUserModel user = tournament.getUsers().get(0);
                // A user without a level leaves that slot's badge and level text unchanged.
                if (user.getLevel() != null) {
                    level1Image.setImageResource(user.getLevel().getLevelBadgeResourceId());
                    level1Text.setText(Integer.toString(user.getLevel().getLevel()));
                }

                AvatarLoader.loadAvatar(context,user, profile1);
                name1.setText(user.getName());
                xp1.setText(Integer.toString(user.getXP()));

                user = tournament.getUsers().get(1);
                if (user.getLevel() != null) {
                    level2Image.setImageResource(user.getLevel().getLevelBadgeResourceId());
                    level2Text.setText(Integer.toString(user.getLevel().getLevel()));
                }

                AvatarLoader.loadAvatar(context,user, profile2);
                name2.setText(user.getName());
                xp2.setText(Integer.toString(user.getXP()));

                user = tournament.getUsers().get(2);
                if (user.getLevel() != null) {
                    level3Image.setImageResource(user.getLevel().getLevelBadgeResourceId());
                    level3Text.setText(Integer.toString(user.getLevel().getLevel()));
                }

                AvatarLoader.loadAvatar(context,user, profile3);
                name3.setText(user.getName());
                xp3.setText(Integer.toString(user.getXP()));
            } catch (Exception e) {
                // Fewer than three players: the remaining slots stay as they are.
            }
        }
    }

    /**
     * Row for new and closed tournaments. It owns a CountDownTimer that must be cancelled whenever
     * the holder is bound again or recycled.
     */
    public abstract class TournamentItemHolder extends RecyclerView.ViewHolder {
        com.fenvenor.heartsonline.util.view.TextView totalCount;
        com.fenvenor.heartsonline.util.view.TextView count;
        com.fenvenor.heartsonline.util.view.TextView timeText;
        com.fenvenor.heartsonline.util.view.TextView description;
        com.fenvenor.heartsonline.util.view.TextView gameMode;
        com.fenvenor.heartsonline.util.view.TextView gameCount;
        com.fenvenor.heartsonline.util.view.TextView tourText;
        ImageView dailyImage;
        com.fenvenor.heartsonline.util.view.Button joinButton;
        ProgressBar progressBar;
        TournamentControllerModel tournament;
        /**
         * The live countdown for this row. bindState and onViewRecycled cancel and clear it, so a
         * reused view does not keep an old countdown writing into timeText.
         */
        CountDownTimer timer;

        public TournamentItemHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.tvDescription);
            gameMode = itemView.findViewById(R.id.tvGameMode);
            gameCount = itemView.findViewById(R.id.tvGameCount);
            totalCount = itemView.findViewById(R.id.tvTotal);
            count = itemView.findViewById(R.id.tvCount);
            timeText = itemView.findViewById(R.id.tvTime);
            tourText = itemView.findViewById(R.id.tvTour);
            dailyImage = itemView.findViewById(R.id.imDailyTournament);
            joinButton = itemView.findViewById(R.id.btnJoin);
            progressBar = itemView.findViewById(R.id.pbProgress);

            // The first join action is onJoin; bindTournament replaces it with a details action.
            joinButton.setOnClickListener(this::onJoinClick);
        }

        /**
         * Supplied by the concrete holder; GreenTournamentHolder forwards it to the adapter's
         * onDetails.
         */
        abstract void openDetails(TournamentControllerModel tournament);

        /**
         * The clicked view is not used; the tournament comes from the listener that bindTournament
         * set up.
         */
        private void onDetailsClick(TournamentControllerModel tournament, View view) {
            openDetails(tournament);
        }

        /**
         * Uses the tournament field, which stays null until the first bindTournament.
         */
        private void onJoinClick(View view) {
            onJoin(tournament);
        }

        /**
         * Refreshes counts, progress, description, button and countdown from the tournament's
         * state; a null tournament or null properties leave the row untouched.
         */
        private void bindState(TournamentControllerModel tournament) {
            if (tournament != null) {
                TournamentPropertiesModel properties = tournament.getProperties();
                if (properties != null) {
                    // Total seats come from the properties, and the users list size below gives
                    // the joined count.
                    totalCount.setText(properties.getPlayerCount() + "");

                    count.setText(tournament.getUsers().size() + "");

                    gameCount.setText(context.getString(R.string.game_count, properties.getHandCount()));

                    if (properties.isDailyTournament()) {
                        dailyImage.setVisibility(View.VISIBLE);
                    } else {
                        dailyImage.setVisibility(View.GONE);
                    }

                    if (properties.getWinnerCount() == 1) {
                        tourText.setText(context.getString(R.string.tournament_winner_count_1));
                    } else {
                        tourText.setText(context.getString(R.string.tournament_winner_count_2));
                    }

                    if (tournament.getUsers() != null) {
                        // The target is the joined share in percent using integer division: 3
                        // users of 4 seats gives 300 / 4 = 75. The animation is built with the
                        // bar's current progress as its first value and runs for 1000 ms.
                        Animation a = new ProgressAnimation(progressBar, progressBar.getProgress(), tournament.getUsers().size() * 100 / properties.getPlayerCount());
                        a.setDuration(1000);
                        progressBar.startAnimation(a);
                    }

                    // A new tournament accepts joins, so there is no countdown and the button is
                    // clickable with the join text and the green selector.
                    if (properties.getState() == stateNew) {
                        timeText.setVisibility(View.GONE);

                        // A row recycled from a counting state may still hold a timer, so it is
                        // stopped here.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        description.setText(context.getString(R.string.tournament_state_waiting_for_gamer));

                        joinButton.setText(context.getString(R.string.join_now));
                        joinButton.setBackgroundResource(R.drawable.selector_tournament_button_green);
                        joinButton.setClickable(true);
                    } else {
                        // Any other state bound here gets a visible countdown and the wait text on
                        // a gray button that cannot be clicked.
                        timeText.setVisibility(View.VISIBLE);

                        description.setText(context.getString(R.string.tournament_state_prepared_for_gamer));

                        joinButton.setText(context.getString(R.string.wait));
                        joinButton.setBackgroundResource(R.drawable.bg_tournament_list_gray_title);
                        joinButton.setClickable(false);

                        // The previous countdown is cancelled before the new one starts; otherwise
                        // both would write to timeText.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        // Remaining time is in seconds. The 1000L makes the product a long, so
                        // large values do not overflow int. A tick arrives every second.
                        timer = new CountDownTimer(properties.getRemainingTime() * 1000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Splits into whole minutes and leftover seconds, each padded to
                                // two digits: 125000 ms gives min 2 and sec 125 - 120 = 5, shown
                                // as 02:05. Minutes of 100 or more are shown as they are, e.g.
                                // 100:00.
                                long min = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                                long sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));
                                String m = min + "";
                                String s = sec + "";
                                if (min < 10) {
                                    m = String.format("0%s", m);
                                }

                                if (sec < 10) {
                                    s = String.format("0%s", s);
                                }
                                timeText.setText(String.format("%s:%s", m, s));
                            }

                            // Nothing happens at the end, so timeText keeps the value from the
                            // last tick.
                            @Override
                            public void onFinish() {
                            }
                        };
                        timer.start();
                    }
                }
            }
        }

        /**
         * Stores the tournament used by the button handlers, sets the settings text, daily badge
         * and user flags, and finally routes the join button to the details action.
         */
        public void bindTournament(TournamentControllerModel tournament) {
            this.tournament = tournament;
            TournamentPropertiesModel properties = tournament.getProperties();

            gameCount.setText(context.getString(R.string.game_count, properties.getHandCount()));

            // Same fallback as the summary row: an index at or past the label count shows only the
            // single-mode text.
            if (properties.getPassingIndex() < passingTypes.length) {
                gameMode.setText(context.getString(R.string.game_mode_single) + " / " + passingTypes[properties.getPassingIndex()]);
            } else {
                gameMode.setText(context.getString(R.string.game_mode_single));
            }

            if (properties.getWinnerCount() == 1) {
                tourText.setText(context.getString(R.string.tournament_winner_count_1));
            } else {
                tourText.setText(context.getString(R.string.tournament_winner_count_2));
            }

            if (properties.isDailyTournament()) {
                dailyImage.setVisibility(View.VISIBLE);
            } else {
                dailyImage.setVisibility(View.GONE);
            }

            if (tournament.getUsers() != null) {
                for (BaseUserModel baseUserModel : tournament.getUsers()) {
                    baseUserModel.setTournamentNormal(true);
                }
            }
            // Replaces the constructor's onJoin listener, so after the first bind this row's
            // button opens details; the lambda keeps this bind's tournament.
            joinButton.setOnClickListener(v -> {
                onDetailsClick(tournament, v);
            });
        }
    }
}
