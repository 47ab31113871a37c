package views;

import com.fuzzymobilegames.heartsonline.R;

/**
 * Ids of the tournament screen's views, under the names that screen looks them up by.
 */
public class ViewIds {
    public static final int animationOverlay = R.id.animationOverlay;
    public static final int chatFrame = R.id.chatFrame;
    public static final int closeButton = R.id.closeButton;
    public static final int complainWarning = R.id.complainWarning;
    public static final int connectedCount = R.id.connectedCount;
    public static final int detailsLayout = R.id.detailsLayout;
    public static final int finishView = R.id.finishView;
    public static final int firstAvatar = R.id.firstAvatar;
    public static final int firstLevel = R.id.firstLevel;
    public static final int firstLevelBadge = R.id.firstLevelBadge;
    public static final int firstName = R.id.firstName;
    public static final int firstPoints = R.id.firstPoints;
    public static final int firstResultPoints = R.id.firstResultPoints;
    public static final int firstXp = R.id.firstXp;
    public static final int gameCount = R.id.gameCount;
    public static final int gameMode = R.id.gameMode;
    public static final int infoPanel = R.id.infoPanel;
    public static final int messageInput = R.id.messageInput;
    public static final int messageList = R.id.messageList;
    public static final int newTourAnimation = R.id.newTourAnimation;
    public static final int playerCount = R.id.playerCount;
    public static final int playerProgress = R.id.playerProgress;
    public static final int progressLayout = R.id.progressLayout;
    public static final int resultsLayout = R.id.resultsLayout;
    public static final int secondAvatar = R.id.secondAvatar;
    public static final int secondLevel = R.id.secondLevel;
    public static final int secondLevelBadge = R.id.secondLevelBadge;
    public static final int secondName = R.id.secondName;
    public static final int secondPoints = R.id.secondPoints;
    public static final int secondResultPoints = R.id.secondResultPoints;
    public static final int secondXp = R.id.secondXp;
    public static final int sendButton = R.id.sendButton;
    public static final int stateLabel = R.id.stateLabel;
    public static final int statusLayout = R.id.statusLayout;
    public static final int thirdAvatar = R.id.thirdAvatar;
    public static final int thirdLevel = R.id.thirdLevel;
    public static final int thirdLevelBadge = R.id.thirdLevelBadge;
    public static final int thirdName = R.id.thirdName;
    public static final int thirdPoints = R.id.thirdPoints;
    public static final int thirdResultPoints = R.id.thirdResultPoints;
    public static final int thirdXp = R.id.thirdXp;
    public static final int tournamentDescription = R.id.tournamentDescription;
    public static final int userList = R.id.userList;
    public static final int winnerCount = R.id.winnerCount;
}
