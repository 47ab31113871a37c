package app.listener;

import com.fenvenor.heartsonline.network.BaseResponse;

/**
 * Answer of an ApiCallbacks call whose response needs no listener of its own, typed by the
 * response the caller expects.
 */
public interface ResponseCallback<T extends BaseResponse> {
    void onSuccess(T response);

    void onError();
}
