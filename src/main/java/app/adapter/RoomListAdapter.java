/*
 * Shows a list of game rooms in a RecyclerView and mixes up to two native ad rows into it, one
 * from Facebook Audience Network and one from AdMob. setRooms takes the room list, inserts
 * placeholder rows whose room token is "1" or "0" through addFacebookAd and addAdMobAd, and then
 * redraws every row. The two ad indexes recorded by those methods are shared with each view
 * holder, and bindRoom compares every bound position against them to decide whether the one item
 * layout shows a room, a Facebook ad or an AdMob ad. A preference value decides which network
 * takes the upper slot at index 1 and which takes the lower slot at index 4, and the upper one is
 * inserted first. Tapping an empty seat reports the room and seat through OnRoomActionListener.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.fenvenor.heartsonline.network.model.BaseUserModel;
import com.fenvenor.heartsonline.network.model.LevelModel;
import com.fenvenor.heartsonline.network.model.RoomModel;
import com.fenvenor.heartsonline.network.model.RoomPropertiesModel;
import com.fenvenor.heartsonline.ui.game.LevelCalculator;
import com.fuzzymobilegames.heartsonline.R;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.squareup.picasso.Picasso;

import app.util.AppPreferences;
import app.util.CircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * There is a single view type: a row is told apart only by comparing its position with the
 * recorded ad indexes, so those indexes must match the list after each insert.
 */
public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomViewHolder> {

    /**
     * Room token that marks the Facebook placeholder row; removeRoomsWithToken deletes every row
     * carrying it, and bindRoom hides such a row when it is not at the recorded slot.
     */
    private static final String FACEBOOK_AD = "1";
    /**
     * Room token of the AdMob placeholder row, handled the same way as the Facebook one.
     */
    private static final String ADMOB_AD = "0";
    private LayoutInflater inflater;
    /**
     * Starts empty and is replaced by the caller's list in setRooms, which the ad methods then
     * change in place.
     */
    private List<RoomModel> rooms = new ArrayList<>();
    private Context context;
    /**
     * May be null; each seat tap checks it before calling.
     */
    private OnRoomActionListener listener;
    /**
     * Facebook ad for the Facebook slot; while it is null, addFacebookAd inserts nothing and a
     * bound Facebook slot hides its ad layout.
     */
    private NativeAd nativeAd;
    /**
     * AdMob counterpart of nativeAd: while null, addAdMobAd inserts nothing and a bound AdMob slot
     * hides its container.
     */
    private com.google.android.gms.ads.nativead.NativeAd adMobNativeAd;
    /**
     * Index of the AdMob row in rooms, or -1 before addAdMobAd first places one; it is set back to
     * -1 only when addAdMobAd runs with an ad on an empty list.
     */
    private int adMobAdPosition = -1;
    /**
     * Index of the Facebook row in rooms, kept by the same rules as adMobAdPosition.
     */
    private int facebookAdPosition = -1;

    /**
     * Adapter-wide flag set once the current Facebook ad has been registered with a holder's
     * views; setFacebookAd clears it so a new ad is registered on its next bind.
     */
    private boolean adOptionsRegistered = false;

    /**
     * Callback for a tap on an empty seat of a room row.
     */
    public interface OnRoomActionListener {
        /**
         * seatIndex is 0 to 3, the same value as the turn that places a player in that seat;
         * gameMode and minLevel come from the room's properties as they were when the row was
         * bound.
         */
        void onSeatClicked(int gameMode, String roomToken, int seatIndex, int minLevel);
    }

    /**
     * The inflater is obtained once from the given context and used for every row; the context is
     * kept for reading AppPreferences.
     */
    public RoomListAdapter(Context context, OnRoomActionListener listener) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (rooms == null) {
            return 0;
        }
        // The count includes the placeholder ad rows, since they are entries of rooms just like
        // the real rooms.
        return rooms.size();
    }

    /**
     * Places the AdMob placeholder row and records its index. With preference 0 AdMob takes the
     * upper slot: index 1, or the end of a list shorter than two rows. Otherwise it takes index 4,
     * or the end of a list shorter than five rows. For example, with preference 0 and 3 rooms, the
     * row goes to index 1 and the list grows to 4 rows; with 1 room it is appended at index 1.
     * Nothing is inserted without an ad, and the adapter is not notified here.
     */
    public synchronized void addAdMobAd() {
        if(adMobNativeAd == null){
            return;
        }
        int adAdPosition;
        if(AppPreferences.getShowAdmobNativeFirst(context) == 0) {
            if (rooms.size() < 2) {
                adAdPosition = rooms.size();
            } else {
                adAdPosition = 1;
            }
            // Inserting the AdMob row at index 1 pushes an already placed Facebook row at 4 one
            // place down, so its remembered position moves with it. The Facebook row is not moved
            // in the list itself. An AdMob row already in the list is only put back in its place,
            // which moves nothing.
            if(facebookAdPosition != -1 && adMobAdPosition == -1){
                facebookAdPosition++;
            }
        }else{
            if (rooms.size() < 5) {
                adAdPosition = rooms.size();
            } else {
                adAdPosition = 4;
            }
        }
        // With an empty list the chosen index is 0 and no row is inserted; the index becomes -1,
        // so no position is treated as the AdMob slot.
        if(rooms.size() >= adAdPosition){
            if(rooms.size() > 0) {
                adMobAdPosition = adAdPosition;
                // Any earlier AdMob row is dropped first, so a repeated call does not leave a
                // second one behind.
                removeRoomsWithToken(ADMOB_AD);
                RoomModel model = new RoomModel();
                model.setRoomToken(ADMOB_AD);
                // When the list is not longer than the chosen index, for example after an old row
                // in front of it was removed, the row is appended instead, because List.add with
                // an index beyond the size throws.
                if(rooms.size() > adAdPosition) {
                    rooms.add(adAdPosition, model);
                }else{
                    rooms.add(model);
                }
            }else{
                adMobAdPosition = -1;
            }
        }
    }

    /**
     * Mirror of addAdMobAd with the slots swapped. With preference 0 the Facebook row takes the
     * lower slot at index 4, or the end of a list shorter than five rows. Otherwise it takes the
     * upper slot at index 1, or the end of a list shorter than two. For example, with preference 0
     * and 6 rooms after AdMob went to index 1, the list has 7 rows and Facebook goes to index 4,
     * giving room, AdMob, room, room, Facebook, room, room, room.
     */
    public synchronized void addFacebookAd() {
        if(nativeAd == null){
            return;
        }
        int adAdPosition;
        if(AppPreferences.getShowAdmobNativeFirst(context) == 0){
            if (rooms.size() < 5) {
                adAdPosition = rooms.size();
            } else {
                adAdPosition = 4;
            }
        }else {
            if (rooms.size() < 2) {
                adAdPosition = rooms.size();
            } else {
                adAdPosition = 1;
            }
            // The same shift in mirror order: when Facebook takes the upper slot at index 1, an
            // AdMob row already recorded at 4 moves down by one, unless a Facebook row was
            // already in the list.
            if(adMobAdPosition != -1 && facebookAdPosition == -1){
                adMobAdPosition++;
            }
        }
        if(rooms.size() >= adAdPosition){
            if(rooms.size() > 0) {
                // Same steps as in addAdMobAd: record the index, drop any earlier Facebook row,
                // then insert the new row or append it.
                facebookAdPosition = adAdPosition;
                removeRoomsWithToken(FACEBOOK_AD);
                RoomModel model = new RoomModel();
                model.setRoomToken(FACEBOOK_AD);
                if(rooms.size() > adAdPosition) {
                    rooms.add(adAdPosition, model);
                }else{
                    rooms.add(model);
                }
            }else{
                facebookAdPosition = -1;
            }
        }
    }

    /**
     * Used by the two ad methods to drop an old placeholder before a new one is inserted; each
     * row's token is compared with equals, so every row in the list needs a non-null token.
     */
    public void removeRoomsWithToken(String token){
        if(rooms == null){
            return;
        }
        for(int i = 0; i < rooms.size(); i++){
            if(rooms.get(i).getRoomToken().equals(token)){
                rooms.remove(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(RoomViewHolder holder, int position) {
        // The position is passed along because bindRoom picks the kind of row from it, not from
        // the room's token.
        holder.bindRoom(rooms.get(position), position);
    }

    @Override
    public void onViewRecycled(RoomViewHolder holder) {
        // Emptying the Facebook choices container makes the next Facebook bind of this holder find
        // zero children and register the ad with these views again.
        holder.facebookAdChoicesContainer.removeAllViews();
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One holder type serves every row; each holder carries the room layout and both ad
        // layouts, and bindRoom switches their visibility.
        View view = inflater.inflate(R.layout.item_room, null);
        return new RoomViewHolder(view);
    }

    /**
     * Replaces the list and reinserts the ad rows; a null list becomes an empty one. The given
     * list is kept by reference, so the placeholder rows end up in the caller's own list. With
     * preference 1 Facebook is placed first, otherwise AdMob. In each case the network placed
     * first is the one that takes index 1 in the add methods, so the lower slot at 4 is counted
     * after the upper row is already in.
     */
    public void setRooms(List<RoomModel> rooms) {
        this.rooms = rooms != null ? rooms : new ArrayList<>();
        if(AppPreferences.getShowAdmobNativeFirst(context) == 1){
            addFacebookAd();
            addAdMobAd();
        }else {
            addAdMobAd();
            addFacebookAd();
        }
        // Every row is rebound, since the insertions shift indexes that no finer notify call
        // records.
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one item_room row; the row contains the room layout, the Facebook ad
     * layout and the AdMob ad layout at once, and bindRoom shows only one of them.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {
        /**
         * Taken from the item view in the constructor and used to build ad option views and read
         * resources during binding.
         */
        Context context;
        ConstraintLayout rootLayout;

        TextView gameModeText;
        TextView cardPassingText;
        TextView handCountText;
        TextView handTimeText;
        TextView minLevelText;

        TextView friendHereText;

        ImageView profileImage0;
        ImageView profileImage1;
        ImageView profileImage2;
        ImageView profileImage3;

        TextView nameText0;
        TextView nameText1;
        TextView nameText2;
        TextView nameText3;

        TextView seatText0;
        TextView seatText1;
        TextView seatText2;
        TextView seatText3;

        TextView xpText0;
        TextView xpText1;
        TextView xpText2;
        TextView xpText3;

        TextView levelText0;
        TextView levelText1;
        TextView levelText2;
        TextView levelText3;

        ImageView levelBadge0;
        ImageView levelBadge1;
        ImageView levelBadge2;
        ImageView levelBadge3;

        /**
         * A seat group holds the player views of one seat and is shown only when a player sits
         * there; the matching seat text is what an empty seat shows and what the click listeners
         * are set on.
         */
        Group seatGroup0;
        Group seatGroup1;
        Group seatGroup2;
        Group seatGroup3;

        MediaView facebookMediaView;
        ImageView facebookAdIcon;
        TextView facebookAdTitle;
        TextView facebookAdSocialContext;
        TextView facebookAdBody;
        Button facebookAdCta;
        LinearLayout facebookAdChoicesContainer;
        LinearLayout facebookAdContainer;
        NativeAdLayout facebookAdLayout;


        LinearLayout adMobAdContainer;
        NativeAdView adMobNativeAdView;
        com.google.android.gms.ads.nativead.MediaView adMobMediaView;
        ImageView adMobAdIcon;
        TextView adMobAdTitle;
        TextView adMobAdSocialContext;
        TextView adMobAdBody;
        Button adMobAdCta;
        LinearLayout adMobAdChoicesContainer;

        /**
         * Every view is looked up by id once here; bindRoom only changes content and visibility.
         */
        public RoomViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            rootLayout = itemView.findViewById(R.id.roomRootCL);

            gameModeText = itemView.findViewById(R.id.tvGameMode);
            cardPassingText = itemView.findViewById(R.id.tvCardPassingType);
            handCountText = itemView.findViewById(R.id.tvHandCount);
            handTimeText = itemView.findViewById(R.id.tvHandTime);
            minLevelText = itemView.findViewById(R.id.tvMinLevel);

            friendHereText = itemView.findViewById(R.id.yourFriendIsHereTV);

            profileImage0 = itemView.findViewById(R.id.imProfile0);
            profileImage1 = itemView.findViewById(R.id.imProfile1);
            profileImage2 = itemView.findViewById(R.id.imProfile2);
            profileImage3 = itemView.findViewById(R.id.imProfile3);

            nameText0 = itemView.findViewById(R.id.tvName0);
            nameText1 = itemView.findViewById(R.id.tvName1);
            nameText2 = itemView.findViewById(R.id.tvName2);
            nameText3 = itemView.findViewById(R.id.tvName3);

            seatText0 = itemView.findViewById(R.id.tvSeat0);
            seatText1 = itemView.findViewById(R.id.tvSeat1);
            seatText2 = itemView.findViewById(R.id.tvSeat2);
            seatText3 = itemView.findViewById(R.id.tvSeat3);

            xpText0 = itemView.findViewById(R.id.tvXP0);
            xpText1 = itemView.findViewById(R.id.tvXP1);
            xpText2 = itemView.findViewById(R.id.tvXP2);
            xpText3 = itemView.findViewById(R.id.tvXP3);

            levelText0 = itemView.findViewById(R.id.tvLevel0);
            levelText1 = itemView.findViewById(R.id.tvLevel1);
            levelText2 = itemView.findViewById(R.id.tvLevel2);
            levelText3 = itemView.findViewById(R.id.tvLevel3);

            levelBadge0 = itemView.findViewById(R.id.imLevel0);
            levelBadge1 = itemView.findViewById(R.id.imLevel1);
            levelBadge2 = itemView.findViewById(R.id.imLevel2);
            levelBadge3 = itemView.findViewById(R.id.imLevel3);

            seatGroup0 = itemView.findViewById(R.id.group0);
            seatGroup1 = itemView.findViewById(R.id.group1);
            seatGroup2 = itemView.findViewById(R.id.group2);
            seatGroup3 = itemView.findViewById(R.id.group3);

            facebookMediaView = itemView.findViewById(R.id.facebookNativeAdView);
            facebookAdIcon = itemView.findViewById(R.id.native_ad_icon);
            facebookAdTitle = itemView.findViewById(R.id.native_ad_title);
            facebookAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
            facebookAdBody = itemView.findViewById(R.id.native_ad_body);
            facebookAdCta = itemView.findViewById(R.id.native_ad_call_to_action);
            facebookAdChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            facebookAdContainer = itemView.findViewById(R.id.nativeAdContainerLL);
            facebookAdLayout = itemView.findViewById(R.id.nativeAdContainerNL);


            adMobAdContainer = itemView.findViewById(R.id.admobNativeAdContainerLL);
            adMobNativeAdView = itemView.findViewById(R.id.admobNativeAdView);
            adMobMediaView = itemView.findViewById(R.id.admobMediaView);
            adMobAdIcon = itemView.findViewById(R.id.admob_native_ad_icon);
            adMobAdTitle = itemView.findViewById(R.id.admob_native_ad_title);
            adMobAdSocialContext = itemView.findViewById(R.id.admob_native_ad_social_context);
            adMobAdBody = itemView.findViewById(R.id.admob_native_ad_body);
            adMobAdCta = itemView.findViewById(R.id.admob_native_ad_call_to_action);
            adMobAdChoicesContainer = itemView.findViewById(R.id.admob_ad_choices_container);
        }

        /**
         * Shows one row. A position equal to the recorded Facebook index shows the Facebook ad,
         * one equal to the AdMob index shows the AdMob ad, and any other position shows a room. If
         * both indexes are equal, the Facebook branch wins.
         */
        private void bindRoom(RoomModel room, int position) {
            if(position == adMobAdPosition || position == facebookAdPosition){
                if(position == facebookAdPosition){
                    // The room layout and the AdMob layout are hidden because a recycled holder
                    // may have shown either one last.
                    adMobAdContainer.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.GONE);
                    if(nativeAd != null){
                        facebookAdLayout.setVisibility(View.VISIBLE);

                        // Each text is set only when the ad supplies it; a missing value leaves
                        // the text the view already held.
                        if (nativeAd.getAdvertiserName() != null) {
                            facebookAdTitle.setText(nativeAd.getAdvertiserName());
                        }

                        // Set the Text.
                        if (nativeAd.getAdSocialContext() != null) {
                            facebookAdSocialContext.setText(nativeAd.getAdSocialContext());
                        }
                        if (nativeAd.getAdBodyText() != null) {
                            facebookAdBody.setText(nativeAd.getAdBodyText());
                        }
                        if (nativeAd.getAdCallToAction() != null) {
                            facebookAdCta.setText(nativeAd.getAdCallToAction());
                        } else {
                            facebookAdCta.setVisibility(View.INVISIBLE);
                        }

                        // This overrides the visibility chosen just above, so hasCallToAction
                        // decides in the end whether the button shows.
                        facebookAdCta.setVisibility(
                                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                        // Create the AdOptionsView
                        AdOptionsView adOptionsView =
                                new AdOptionsView(context, nativeAd, facebookAdLayout);
                        // The Facebook ad is registered for interaction and its options view is
                        // attached once per ad and holder. Later binds of that holder only
                        // refresh the text fields; a recycled holder's container is emptied.
                        if(!adOptionsRegistered || facebookAdChoicesContainer.getChildCount() == 0) {
                            facebookAdChoicesContainer.removeAllViews();
                            facebookAdChoicesContainer.addView(adOptionsView);
                            // These views become the clickable parts of the ad; the ad is
                            // registered on the container, with the media view and the icon as its
                            // image views.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(facebookAdBody);
                            clickableViews.add(facebookAdSocialContext);
                            clickableViews.add(facebookAdTitle);
                            clickableViews.add(facebookAdCta);
                            clickableViews.add(facebookAdIcon);
                            clickableViews.add(facebookMediaView);
                            nativeAd.registerViewForInteraction(
                                    facebookAdContainer, facebookMediaView, facebookAdIcon, clickableViews);
                            adOptionsRegistered = true;
                        }
                    }else{
                        // Without a Facebook ad every layout of this row is hidden and the slot
                        // shows nothing.
                        facebookAdLayout.setVisibility(View.GONE);
                    }
                }else {
                    // AdMob slot: the room and Facebook layouts are hidden for the same reason as
                    // in the Facebook branch.
                    rootLayout.setVisibility(View.GONE);
                    facebookAdLayout.setVisibility(View.GONE);
                    // Each asset view is handed to the NativeAdView after its content is set, and
                    // setNativeAd comes last because it registers the ad with the asset views
                    // assigned so far.
                    if (adMobNativeAd != null) {
                        adMobAdContainer.setVisibility(View.VISIBLE);
                        adMobNativeAdView.setVisibility(View.VISIBLE);
                        if (adMobNativeAd.getHeadline() != null) {
                            adMobAdTitle.setText(adMobNativeAd.getHeadline());

                        }
                        adMobNativeAdView.setHeadlineView(adMobAdTitle);

                        // Set the Text.
                        if (adMobNativeAd.getStore() != null) {
                            adMobAdSocialContext.setText(adMobNativeAd.getStore());
                        }
                        adMobNativeAdView.setStoreView(adMobAdSocialContext);


                        if (adMobNativeAd.getBody() != null) {
                            adMobAdBody.setText(adMobNativeAd.getBody());


                        }
                        adMobNativeAdView.setBodyView(adMobAdBody);


                        // Without a call to action the button is hidden and is not handed to the
                        // ad view.
                        if (adMobNativeAd.getCallToAction() != null) {
                            adMobAdCta.setText(adMobNativeAd.getCallToAction());
                            adMobAdCta.setVisibility(View.VISIBLE);
                            adMobNativeAdView.setCallToActionView(adMobAdCta);
                        } else {
                            adMobAdCta.setVisibility(View.INVISIBLE);
                        }

                        com.google.android.gms.ads.nativead.NativeAd.Image icon = adMobNativeAd.getIcon();
                        // The icon view is assigned only when the ad supplies an icon.
                        if (icon != null) {
                            adMobAdIcon.setImageDrawable(icon.getDrawable());
                            adMobNativeAdView.setIconView(adMobAdIcon);
                        }

                        // Create the AdChoicesView
                        AdChoicesView adOptionsView =
                                new AdChoicesView(context);

                        // Emptying the container before adding the new AdChoicesView keeps
                        // repeated binds of the same holder from stacking them.
                        adMobAdChoicesContainer.removeAllViews();
                        adMobAdChoicesContainer.addView(adOptionsView);
                        adMobNativeAdView.setAdChoicesView(adOptionsView);


                        adMobNativeAdView.setMediaView(adMobMediaView);
                        MediaContent mediaContent = adMobNativeAd.getMediaContent();
                        // The media view always becomes the ad's media view, but it is given
                        // content only when the ad has some.
                        if (mediaContent != null) {
                            adMobMediaView.setMediaContent(adMobNativeAd.getMediaContent());
                        }

                        adMobNativeAdView.setNativeAd(adMobNativeAd);
                    } else {
                        adMobAdContainer.setVisibility(View.GONE);
                    }
                }
            }else{
                // A null room, a null token, or a placeholder row at a position that is not a
                // recorded ad slot collapses to nothing instead of showing a room.
                if(room == null || room.getRoomToken() == null || room.getRoomToken().equals(FACEBOOK_AD) || room.getRoomToken().equals(ADMOB_AD)){
                    rootLayout.setVisibility(View.GONE);
                    facebookAdLayout.setVisibility(View.GONE);
                    adMobAdContainer.setVisibility(View.GONE);
                    return;
                }
                // A room row hides both ad layouts, which a recycled holder may still be showing.
                rootLayout.setVisibility(View.VISIBLE);
                facebookAdLayout.setVisibility(View.GONE);
                adMobAdContainer.setVisibility(View.GONE);

                RoomPropertiesModel properties = room.getProperties();
                List<BaseUserModel> users = room.getUsers();

                // All four seats start empty with their seat text visible; each player found below
                // then fills the seat given by their turn, and a turn outside 0 to 3 places
                // nobody.
                seatGroup0.setVisibility(View.GONE);
                seatGroup1.setVisibility(View.GONE);
                seatGroup2.setVisibility(View.GONE);
                seatGroup3.setVisibility(View.GONE);

                seatText0.setVisibility(View.VISIBLE);
                seatText1.setVisibility(View.VISIBLE);
                seatText2.setVisibility(View.VISIBLE);
                seatText3.setVisibility(View.VISIBLE);


                // INVISIBLE keeps the label's space, so the rest of the row stays where it is
                // whether or not a friend is present.
                if(room.isYourFriendHere()){
                    friendHereText.setVisibility(View.VISIBLE);
                }else{
                    friendHereText.setVisibility(View.INVISIBLE);
                }

                if (users != null) {
                    for (int i = 0; i < users.size(); i++) {
                        BaseUserModel user = users.get(i);
                        if (user != null) {
                            // Turn 0 is the first seat: its group is shown, its empty-seat text
                            // hidden, and the avatar, name, XP and level filled in.
                            if(user.getTurn() == 0) {
                                seatGroup0.setVisibility(View.VISIBLE);
                                seatText0.setVisibility(View.GONE);
                                try {
                                    // Without an avatar URL the image comes from the user's avatar
                                    // resource, otherwise from the URL; both show the
                                    // empty-profile placeholder while loading and are cropped by
                                    // CircleTransform.
                                    if (TextUtils.isEmpty(user.getAvatarUrl())) {
                                        Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(profileImage0);
                                    } else {
                                        Picasso.get().load(user.getAvatarUrl()).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(profileImage0);
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                                nameText0.setText(user.getName());
                                xpText0.setText(Integer.toString(user.getXP()));
                                // Both the level number and the badge are derived from XP by
                                // LevelCalculator, not read from the user.
                                LevelModel levelModel = LevelCalculator.getLevelModel(user.getXP());
                                levelBadge0.setImageResource(levelModel.getLevelBadgeResourceId());
                                levelText0.setText(Integer.toString(levelModel.getLevel()));
                                xpText0.setText(String.valueOf(user.getXP()));
                            }else if(user.getTurn() == 1){
                                seatGroup1.setVisibility(View.VISIBLE);
                                seatText1.setVisibility(View.GONE);
                                try {
                                    if (TextUtils.isEmpty(user.getAvatarUrl())) {
                                        Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(profileImage1);
                                    } else {
                                        Picasso.get().load(user.getAvatarUrl()).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(profileImage1);
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                                nameText1.setText(user.getName());
                                xpText1.setText(String.valueOf(user.getXP()));
                                LevelModel levelModel = LevelCalculator.getLevelModel(user.getXP());
                                levelBadge1.setImageResource(levelModel.getLevelBadgeResourceId());
                                levelText1.setText(Integer.toString(levelModel.getLevel()));
                            }else if(user.getTurn() == 2){
                                seatGroup2.setVisibility(View.VISIBLE);
                                seatText2.setVisibility(View.GONE);
                                try {
                                    if (TextUtils.isEmpty(user.getAvatarUrl())) {
                                        Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(profileImage2);
                                    } else {
                                        Picasso.get().load(user.getAvatarUrl()).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(profileImage2);
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                                nameText2.setText(user.getName());
                                xpText2.setText(String.valueOf(user.getXP()));
                                LevelModel levelModel = LevelCalculator.getLevelModel(user.getXP());
                                levelBadge2.setImageResource(levelModel.getLevelBadgeResourceId());
                                levelText2.setText(Integer.toString(levelModel.getLevel()));
                            }else if(user.getTurn() == 3){
                                seatGroup3.setVisibility(View.VISIBLE);
                                seatText3.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(user.getAvatarUrl())) {
                                    Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(profileImage3);
                                } else {
                                    Picasso.get().load(user.getAvatarUrl()).transform(new CircleTransform()).placeholder(R.drawable.ic_profile_empty).into(profileImage3);
                                }
                                nameText3.setText(user.getName());
                                xpText3.setText(String.valueOf(user.getXP()));
                                LevelModel levelModel = LevelCalculator.getLevelModel(user.getXP());
                                levelBadge3.setImageResource(levelModel.getLevelBadgeResourceId());
                                levelText3.setText(Integer.toString(levelModel.getLevel()));
                            }
                        }
                    }
                }
                // Without properties the room's settings are not refreshed.
                if (room.getProperties() == null) {
                    gameModeText.setVisibility(View.GONE);
                    // The seats of the room this holder showed before must not join that room.
                    seatText0.setOnClickListener(null);
                    seatText1.setOnClickListener(null);
                    seatText2.setOnClickListener(null);
                    seatText3.setOnClickListener(null);
                } else {
                    gameModeText.setVisibility(View.GONE);
                    // The card passing value is used directly as an index into the
                    // card_passing_type string array, so it must lie within that array's bounds.
                    String cardPassingTypeTexts[] = context.getResources().getStringArray(R.array.card_passing_type);
                    cardPassingText.setText(cardPassingTypeTexts[properties.getCardPassing()]);
                    handCountText.setText(Integer.toString(properties.getHandCount()));
                    handTimeText.setText(Integer.toString(properties.getHandTime()));
                    // A minimum level of 0 shows the R.string.no text instead of a number.
                    if (properties.getMinLevel() == 0) {
                        minLevelText.setText(context.getString(R.string.no));
                    } else {
                        minLevelText.setText(Integer.toString(properties.getMinLevel()));
                    }

                    // Seat click listeners are only set when the room has properties. They capture
                    // this bind's room and properties, and a later bind replaces or clears them.
                    if(room.getRoomToken() != null) {
                        // Each seat text gets its own listener with a fixed seat index from 0 to
                        // 3.
                        seatText0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The listener is checked at tap time, not at bind time.
                                if(listener != null){
                                    listener.onSeatClicked(properties.getGameMode(), room.getRoomToken(), 0, properties.getMinLevel());
                                }
                            }
                        });
                        seatText1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(listener != null){
                                    listener.onSeatClicked(properties.getGameMode(), room.getRoomToken(), 1, properties.getMinLevel());
                                }
                            }
                        });
                        seatText2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(listener != null){
                                    listener.onSeatClicked(properties.getGameMode(), room.getRoomToken(), 2, properties.getMinLevel());
                                }
                            }
                        });
                        seatText3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(listener != null){
                                    listener.onSeatClicked(properties.getGameMode(), room.getRoomToken(), 3, properties.getMinLevel());
                                }
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Storing a new ad clears the registration flag so the next bind registers it with a holder's
     * views; no row is inserted or redrawn until addFacebookAd or setRooms runs.
     */
    public void setFacebookAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.adOptionsRegistered = false;
    }

    /**
     * Only stores the ad; the AdMob row appears after addAdMobAd or setRooms runs, and only
     * setRooms redraws the list.
     */
    public void setAdMobAd(com.google.android.gms.ads.nativead.NativeAd nativeAd) {
        this.adMobNativeAd = nativeAd;
    }
}
