/*
 * Turns each asynchronous server call into calls on a small listener interface, so screens receive
 * either a parsed response or a bare error signal. Every method takes a prepared request object,
 * enqueues the Retrofit call it exposes and answers in the callback, which runs on the executor of
 * the Retrofit instance behind that call. A transport failure, an absent response or an absent
 * body always ends in onError with no detail of the cause. Four methods also require the body's
 * status code to equal StatusCodes.SUCCESS, while the others pass any parsed body on unchecked;
 * only getUserDetail writes shared state, in Preferences.
 */
package app.network;

import android.text.TextUtils;

import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.request.AcceptFriendRequest;
import com.fenvenor.heartsonline.network.request.DeleteUserRequest;
import com.fenvenor.heartsonline.network.request.GetFriendsRequest;
import com.fenvenor.heartsonline.network.request.GetOnlineUserCountRequest;
import com.fenvenor.heartsonline.network.request.GetUserDetailRequest;
import com.fenvenor.heartsonline.network.request.GetUserRankRequest;
import com.fenvenor.heartsonline.network.request.SendComplainRequest;
import com.fenvenor.heartsonline.network.request.SendFriendRequest;
import com.fenvenor.heartsonline.network.request.UpdateUserRequest;
import com.fenvenor.heartsonline.network.response.GetFriendsResponse;
import com.fenvenor.heartsonline.network.response.GetOnlineUserCountResponse;
import com.fenvenor.heartsonline.network.response.GetUserDetailResponse;
import com.fenvenor.heartsonline.network.response.GetUserRankResponse;
import com.fenvenor.heartsonline.network.response.SendComplainResponse;
import com.fenvenor.heartsonline.network.response.UpdateUserResponse;
import com.fenvenor.heartsonline.util.Preferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.listener.FriendsListener;
import app.listener.OnlineUserCountListener;
import app.listener.UpdateUserListener;
import app.listener.UserDetailListener;
import app.listener.UserRankListener;
import app.listener.ResponseCallback;

import app.constants.StatusCodes;

/**
 * Holds only static methods and no fields, so calls are independent and nothing is kept between
 * them.
 */
public class ApiCallbacks {

    /**
     * Sends a complaint and passes any parsed body to onSuccess without looking at its status
     * code, so the listener must inspect the status itself.
     */
    public static void sendComplain(SendComplainRequest request, ResponseCallback listener) {
        request.getCall().enqueue(new Callback<SendComplainResponse>() {

            @Override
            public void onFailure(Call<SendComplainResponse> call, Throwable t) {
                // Retrofit calls onFailure when no usable HTTP answer arrived, such as a network
                // error or a body the converter could not parse.
                listener.onError();
            }

            @Override
            public void onResponse(Call<SendComplainResponse> call, Response<SendComplainResponse> response) {
                // A non-2xx HTTP answer leaves body() null in Retrofit, so server errors land in
                // the else branch as well.
                if (response != null && response.body() != null) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Loads the user's profile and, on success, also applies server-sent instructions about local
     * data before the listener is told.
     */
    public static void getUserDetail(GetUserDetailRequest request, UserDetailListener listener) {
        request.getCall().enqueue(new Callback<GetUserDetailResponse>() {
            @Override
            public void onFailure(Call<GetUserDetailResponse> call, Throwable t) {
                listener.onError();
            }

            @Override
            public void onResponse(Call<GetUserDetailResponse> call, Response<GetUserDetailResponse> response) {
                // Null checks come first because getStatusCode is read on the body; for example a
                // 500 answer has a null body and goes straight to onError.
                if (response == null || response.body() == null) {
                    listener.onError();
                } else if (response.body().getStatusCode() == StatusCodes.SUCCESS) {
                    // Clearing runs before the data version is stored, so a response that both
                    // clears and carries a version keeps that new version instead of wiping it.
                    if (response.body().isClearData()) {
                        Preferences.clear();
                    }
                    // An empty or null version leaves the stored one in place, as
                    // TextUtils.isEmpty treats both alike; the stored value is sent back as the
                    // dataVersion header by ApiServiceFactory on later requests.
                    if (!TextUtils.isEmpty(response.body().getDataVersion())) {
                        Preferences.putString(Preferences.Keys.DATA_VERSION, response.body().getDataVersion());
                    }
                    // The listener is called only after Preferences is updated, so it already sees
                    // the new data version.
                    listener.onUserDetailLoaded(response.body());
                } else {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Deletes the account; unlike sendComplain, a parsed body whose status is not
     * StatusCodes.SUCCESS is reported as onError, and onSuccess receives the body only when the
     * status matches.
     */
    public static void deleteUser(DeleteUserRequest request, ResponseCallback listener) {
        request.getCall().enqueue(new Callback<BaseResponse>() {

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                listener.onError();
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (response == null || response.body() == null || response.body().getStatusCode() != StatusCodes.SUCCESS) {
                    listener.onError();
                } else {
                    listener.onSuccess(response.body());
                }
            }
        });
    }

    /**
     * Sends profile changes and reports onUserUpdated only for a SUCCESS status; a rejected update
     * and a lost connection both reach onError alike.
     */
    public static void updateUser(UpdateUserRequest request, UpdateUserListener listener) {
        request.getCall().enqueue(new Callback<UpdateUserResponse>() {

            @Override
            public void onFailure(Call<UpdateUserResponse> call, Throwable t) {
                listener.onError();
            }

            @Override
            public void onResponse(Call<UpdateUserResponse> call, Response<UpdateUserResponse> response) {
                if (response == null || response.body() == null) {
                    listener.onError();
                } else if (response.body().getStatusCode() == StatusCodes.SUCCESS) {
                    listener.onUserUpdated(response.body());
                } else {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Fetches the friend list; any parsed body, whatever its status code, reaches onFriendsLoaded.
     */
    public static void getFriends(GetFriendsRequest request, FriendsListener listener) {
        request.getCall().enqueue(new Callback<GetFriendsResponse>() {
            @Override
            public void onFailure(Call<GetFriendsResponse> call, Throwable t) {
                listener.onError();
            }

            @Override
            public void onResponse(Call<GetFriendsResponse> call, Response<GetFriendsResponse> response) {
                if (response != null && response.body() != null) {
                    listener.onFriendsLoaded(response.body());
                } else {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Fetches the user's rank with the same rule as getFriends: a present body counts as loaded
     * and its status code is not checked.
     */
    public static void getUserRank(GetUserRankRequest request, UserRankListener listener) {
        request.getCall().enqueue(new Callback<GetUserRankResponse>() {
            @Override
            public void onFailure(Call<GetUserRankResponse> call, Throwable t) {
                listener.onError();
            }

            @Override
            public void onResponse(Call<GetUserRankResponse> call, Response<GetUserRankResponse> response) {
                if (response != null && response.body() != null) {
                    listener.onUserRankLoaded(response.body());
                } else {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Sends a friend request; the server answers with a friend list, so the result is delivered
     * through onFriendsLoaded just like getFriends.
     */
    public static void sendFriend(SendFriendRequest request, FriendsListener listener) {
        request.getCall().enqueue(new Callback<GetFriendsResponse>() {
            @Override
            public void onFailure(Call<GetFriendsResponse> call, Throwable t) {
                listener.onError();
            }

            @Override
            public void onResponse(Call<GetFriendsResponse> call, Response<GetFriendsResponse> response) {
                if (response != null && response.body() != null) {
                    listener.onFriendsLoaded(response.body());
                } else {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Accepts a friend request, again answered with a friend list through onFriendsLoaded, so one
     * FriendsListener can serve getFriends, sendFriend and acceptFriend.
     */
    public static void acceptFriend(AcceptFriendRequest request, FriendsListener listener) {
        request.getCall().enqueue(new Callback<GetFriendsResponse>() {
            @Override
            public void onFailure(Call<GetFriendsResponse> call, Throwable t) {
                listener.onError();
            }

            @Override
            public void onResponse(Call<GetFriendsResponse> call, Response<GetFriendsResponse> response) {
                if (response != null && response.body() != null) {
                    listener.onFriendsLoaded(response.body());
                } else {
                    listener.onError();
                }
            }
        });
    }

    /**
     * Reads the online user count and, like deleteUser, passes the body on only when its status is
     * SUCCESS.
     */
    public static void getOnlineUserCount(GetOnlineUserCountRequest request, OnlineUserCountListener listener) {
        request.getCall().enqueue(new Callback<GetOnlineUserCountResponse>() {
            @Override
            public void onFailure(Call<GetOnlineUserCountResponse> call, Throwable t) {
                listener.onError();
            }

            @Override
            public void onResponse(Call<GetOnlineUserCountResponse> call, Response<GetOnlineUserCountResponse> response) {
                if (response == null || response.body() == null) {
                    listener.onError();
                } else if (response.body().getStatusCode() == StatusCodes.SUCCESS) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onError();
                }
            }
        });
    }
}
