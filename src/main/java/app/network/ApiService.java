/*
 * Declares every server endpoint as a Retrofit method, each sending one HTTP POST to a path
 * relative to the base URL set in ApiServiceFactory. Retrofit builds the implementation at
 * runtime; request objects become the JSON body and answers are parsed into the declared response
 * type by the Gson converter attached there. Each method only returns a Call, so nothing goes over
 * the network until the caller runs execute or enqueue, as ApiCallbacks does. A Call can be run
 * once; running it again needs clone.
 */
package app.network;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.model.GetComplainRequest;
import com.fenvenor.heartsonline.network.request.AcceptComplainRequest;
import com.fenvenor.heartsonline.network.request.AcceptFriendRequest;
import com.fenvenor.heartsonline.network.request.CancelFriendRequest;
import com.fenvenor.heartsonline.network.request.CreateRoomRequest;
import com.fenvenor.heartsonline.network.request.CreateUserRequest;
import com.fenvenor.heartsonline.network.request.DeleteUserRequest;
import com.fenvenor.heartsonline.network.request.GetAllRoomRequest;
import com.fenvenor.heartsonline.network.request.GetDeviceUserRequest;
import com.fenvenor.heartsonline.network.request.GetFriendsRequest;
import com.fenvenor.heartsonline.network.request.GetRoomDetailRequest;
import com.fenvenor.heartsonline.network.request.GetSuggestionFriendsRequest;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.request.GetUserRankRequest;
import com.fenvenor.heartsonline.network.request.GetWinnersRequest;
import com.fenvenor.heartsonline.network.request.IncrementAchievementRequest;
import com.fenvenor.heartsonline.network.request.IncrementXpRequest;
import com.fenvenor.heartsonline.network.request.InitRequest;
import com.fenvenor.heartsonline.network.request.RejectComplainRequest;
import com.fenvenor.heartsonline.network.request.ResetAchievementRequest;
import com.fenvenor.heartsonline.network.request.SearchFriendRequest;
import com.fenvenor.heartsonline.network.request.SendComplainRequest;
import com.fenvenor.heartsonline.network.request.SendFriendRequest;
import com.fenvenor.heartsonline.network.request.SendInviteGameRequest;
import com.fenvenor.heartsonline.network.request.SendMessageRequest;
import com.fenvenor.heartsonline.network.request.SendRoomLockStateRequest;
import com.fenvenor.heartsonline.network.request.SetLogStatusRequest;
import com.fenvenor.heartsonline.network.request.UnLockAchievementRequest;
import com.fenvenor.heartsonline.network.request.UpdateUserRequest;
import com.fenvenor.heartsonline.network.response.AchievementResponse;
import com.fenvenor.heartsonline.network.response.CreateUserResponse;
import com.fenvenor.heartsonline.network.response.GetAllRoomResponse;
import com.fenvenor.heartsonline.network.response.GetComplainResponse;
import com.fenvenor.heartsonline.network.response.GetDeviceUserResponse;
import com.fenvenor.heartsonline.network.response.GetFriendsResponse;
import com.fenvenor.heartsonline.network.response.GetOnlineUserCountResponse;
import com.fenvenor.heartsonline.network.response.GetRoomDetailResponse;
import com.fenvenor.heartsonline.network.response.GetRoomResponse;
import com.fenvenor.heartsonline.network.response.GetSuggestionFriendsResponse;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.network.response.GetUserRankResponse;
import com.fenvenor.heartsonline.network.response.GetWinnersResponse;
import com.fenvenor.heartsonline.network.response.InitResponse;
import com.fenvenor.heartsonline.network.response.SearchFriendResponse;
import com.fenvenor.heartsonline.network.response.SendComplainResponse;
import com.fenvenor.heartsonline.network.response.SendInviteGameResponse;
import com.fenvenor.heartsonline.network.response.SendMessageResponse;
import com.fenvenor.heartsonline.network.response.SendRoomLockStateResponse;
import com.fenvenor.heartsonline.network.response.SetLogStatusResponse;
import com.fenvenor.heartsonline.network.response.UpdateUserResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Methods here carry no logic of their own; the annotation path, not the Java method name, decides
 * which endpoint is hit, so renaming a method leaves the request unchanged but editing a path
 * string does not.
 */
public interface ApiService {

    /**
     * Answers with SendComplainResponse, which ApiCallbacks.sendComplain hands on without a status
     * check.
     */
    @POST("sendComplain")
    Call<SendComplainResponse> sendComplain(@Body SendComplainRequest request);

    @POST("init")
    Call<InitResponse> init(@Body InitRequest request);

    /**
     * Used by ApiCallbacks.getUserDetail, whose answer may tell the client to clear its
     * preferences and store a new data version.
     */
    @POST("getUserDetail")
    Call<GetUserDetailResponse> getUserDetail(@Body GetUserDetailRequest request);

    @POST("getSuggestionFriends")
    Call<GetSuggestionFriendsResponse> getSuggestionFriends(@Body GetSuggestionFriendsRequest request);

    @POST("searchFriend")
    Call<SearchFriendResponse> searchFriend(@Body SearchFriendRequest request);

    @POST("getWinners")
    Call<GetWinnersResponse> getWinners(@Body GetWinnersRequest request);

    /**
     * This endpoint, rejectComplain, deleteUser and cancelFriendRequest share BaseResponse as
     * their answer type, so a caller reads only what that base type carries, such as the status
     * code checked in ApiCallbacks.deleteUser.
     */
    @POST("acceptComplain")
    Call<BaseResponse> acceptComplain(@Body AcceptComplainRequest request);

    @POST("rejectComplain")
    Call<BaseResponse> rejectComplain(@Body RejectComplainRequest request);

    /**
     * The path is spelled unLockAchievement with a capital L while the method is
     * unlockAchievement; only the path string has to match the server route.
     */
    @POST("unLockAchievement")
    Call<AchievementResponse> unlockAchievement(@Body UnLockAchievementRequest request);

    @POST("getComplains")
    Call<GetComplainResponse> getComplains(@Body GetComplainRequest request);

    @POST("getUserRank")
    Call<GetUserRankResponse> getUserRank(@Body GetUserRankRequest request);

    @POST("updateUser")
    Call<UpdateUserResponse> updateUser(@Body UpdateUserRequest request);

    /**
     * The three achievement endpoints, unlockAchievement, incrementAchievement and
     * resetAchievement, all answer with AchievementResponse, so one handling path can parse each
     * of them.
     */
    @POST("incrementAchievement")
    Call<AchievementResponse> incrementAchievement(@Body IncrementAchievementRequest request);

    /**
     * Raising XP answers with the same response type as getUserDetail rather than a dedicated one.
     */
    @POST("incrementXp")
    Call<GetUserDetailResponse> incrementXp(@Body IncrementXpRequest request);

    @POST("deleteUser")
    Call<BaseResponse> deleteUser(@Body DeleteUserRequest request);

    @POST("resetAchievement")
    Call<AchievementResponse> resetAchievement(@Body ResetAchievementRequest request);

    @POST("createUser")
    Call<CreateUserResponse> createUser(@Body CreateUserRequest request);

    @POST("getAllRooms")
    Call<GetAllRoomResponse> getAllRooms(@Body GetAllRoomRequest request);

    /**
     * The path is getRoom although the request and response types are named for room detail; only
     * the path string reaches the server.
     */
    @POST("getRoom")
    Call<GetRoomDetailResponse> getRoom(@Body GetRoomDetailRequest getRoomDetailRequest);

    @POST("getDeviceUser")
    Call<GetDeviceUserResponse> getDeviceUser(@Body GetDeviceUserRequest getDeviceUserRequest);

    /**
     * Creating a room answers with GetRoomResponse, not the GetRoomDetailResponse of getRoom, so
     * the two are parsed into different types.
     */
    @POST("createRoom")
    Call<GetRoomResponse> createRoom(@Body CreateRoomRequest createRoomRequest);

    @POST("getFriends")
    Call<GetFriendsResponse> getFriends(@Body GetFriendsRequest getFriendsRequest);

    @POST("sendMessage")
    Call<SendMessageResponse> sendMessage(@Body SendMessageRequest request);

    @POST("cancelFriendRequest")
    Call<BaseResponse> cancelFriendRequest(@Body CancelFriendRequest request);

    /**
     * Answers with GetFriendsResponse, the same type as getFriends and acceptFriend, which lets
     * ApiCallbacks reuse one listener for all three.
     */
    @POST("sendFriendRequest")
    Call<GetFriendsResponse> sendFriendRequest(@Body SendFriendRequest request);

    @POST("acceptFriend")
    Call<GetFriendsResponse> acceptFriend(@Body AcceptFriendRequest request);

    @POST("getOnlineUserCount")
    Call<GetOnlineUserCountResponse> getOnlineUserCount();

    @POST("sendInviteGame")
    Call<SendInviteGameResponse> sendInviteGame(@Body SendInviteGameRequest request);

    @POST("setRoomLockState")
    Call<SendRoomLockStateResponse> setRoomLockState(@Body SendRoomLockStateRequest request);

    /**
     * The Java method setRoomLogStatus posts to the path roomLogStatus; the two names differ.
     */
    @POST("roomLogStatus")
    Call<SetLogStatusResponse> setRoomLogStatus(@Body SetLogStatusRequest request);
}
