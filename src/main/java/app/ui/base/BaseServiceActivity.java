/*
 * Base for screens that send Retrofit calls and receive every result through themselves as the
 * Callback. enqueueRequest records each Call with its ServiceMethod, blocking ones in activeCalls
 * and async ones in asyncCalls. onResponse finds the method, applies the clear-data and
 * data-version fields, and posts either an ErrorResponse or the body on BusHelper's bus.
 * onRequestsFinished fires when the last blocking call completes and also after any error, failure
 * or empty body. cancelRequest records request tags so late responses to them are dropped.
 */
package app.ui.base;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.util.NetworkUtil;

import com.fenvenor.heartsonline.application.App;
import com.fenvenor.heartsonline.network.BaseRequest;
import com.fenvenor.heartsonline.network.BaseResponse;
import com.fenvenor.heartsonline.network.ServiceMethod;
import com.fenvenor.heartsonline.network.response.ErrorResponse;
import com.fenvenor.heartsonline.util.Preferences;
import com.fuzzymobilegames.heartsonline.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseServiceActivity extends AppCompatActivity implements Callback<BaseResponse> {
    /**
     * Blocking calls still awaited; onRequestsFinished depends on this map becoming empty.
     */
    protected HashMap<Call, ServiceMethod> activeCalls = new HashMap<>();
    /**
     * Read only when a call is not in activeCalls, to find its ServiceMethod; a call's entry is
     * removed when its response or failure arrives.
     */
    private HashMap<Call, ServiceMethod> asyncCalls = new HashMap<>();
    /**
     * Tags of cancelled requests; a tag is removed when its late response arrives.
     */
    private List<Long> canceledTags = new ArrayList<>();
    /**
     * Every enqueued call with its ServiceMethod, kept after the call ends so that a subclass's
     * onFailure can tell which service failed.
     */
    protected HashMap<Call, ServiceMethod> serviceMethods = new HashMap<>();

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        ServiceMethod serviceMethod;

        // The blocking map is checked first; serviceMethod is null for a call found in neither
        // map.
        if (activeCalls.get(call) != null) {
            serviceMethod = activeCalls.get(call);
        } else {
            serviceMethod = asyncCalls.remove(call);
        }

        // Retrofit leaves the body null for non-2xx HTTP statuses; all pending blocking calls are
        // then forgotten at once.
        if (response.body() == null) {
            activeCalls.clear();
            onRequestsFinished();
        } else {
            BaseResponse baseResponse = response.body();

            if (baseResponse.isClearData()) {
                Preferences.clearAll();
            }

            if (!TextUtils.isEmpty(baseResponse.getDataVersion())) {
                Preferences.putString(Preferences.Keys.DATA_VERSION, baseResponse.getDataVersion());
            }

            // A non-200 status counts as an error only when it carries a message. For example, 500
            // with a message posts an ErrorResponse, while 500 with no message goes down the
            // success path and is posted as a normal response.
            if (baseResponse.getStatusCode() != 200 && !TextUtils.isEmpty(baseResponse.getStatusMessage())) {
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setServiceMethod(serviceMethod);
                BusHelper.post(errorResponse);
                // Async requests report errors only through the bus, without a toast.
                if (!baseResponse.isAsync()) {
                    BaseActivity.showToast(this, baseResponse.getStatusMessage(), Toast.LENGTH_LONG);
                }
                activeCalls.clear();
                onRequestsFinished();
            } else {
                if (baseResponse.getStatusCode() == 200 && !TextUtils.isEmpty(baseResponse.getStatusMessage())) {
                    BaseActivity.showToast(this, baseResponse.getStatusMessage(), 2);
                }

                // Read the request tag back from the sent body to drop responses of canceled requests
                try {
                    Buffer buffer = new Buffer();
                    call.request().body().writeTo(buffer);
                    // The charset comes from the request's content type. Any exception here, such
                    // as a missing body, is printed and the response is then posted without a tag.
                    BaseRequest request = App.getInstance().getGson().fromJson(buffer.readString(call.request().body().contentType().charset()), BaseRequest.class);
                    baseResponse.setTag(request.getRequestTag());
                    // For example, after cancelRequest on a request with tag 7, its response finds
                    // 7 here, removes it and returns without posting or calling
                    // onRequestsFinished.
                    if (canceledTags.contains(request.getRequestTag())) {
                        canceledTags.remove(Long.valueOf(request.getRequestTag()));
                        activeCalls.remove(Long.valueOf(request.getRequestTag()));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                BusHelper.post(baseResponse);
                activeCalls.remove(call);

                // Async responses also reach this check, so they call onRequestsFinished whenever
                // no blocking call is pending.
                if (activeCalls.size() == 0) {
                    onRequestsFinished();
                }
            }
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        // Retrofit also reports cancelled calls here, so cancelling triggers onRequestsFinished
        // even while other blocking calls remain.
        activeCalls.remove(call);
        asyncCalls.remove(call);

        if (t != null && t.getMessage() != null) {
            Log.e("Server Error:", t.getMessage());
        }

        onRequestsFinished();
    }

    /**
     * The tag is recorded even when the call was already cancelled, so any response that still
     * arrives is discarded in onResponse.
     */
    public synchronized void cancelRequest(BaseRequest request) {
        if (!request.getCall().isCanceled()) {
            request.getCall().cancel();
        }
        activeCalls.remove(request.getCall());
        canceledTags.add(request.getRequestTag());
    }

    public synchronized void cancelRequests(ArrayList<BaseRequest> requests) {
        for (BaseRequest request : requests) {
            cancelRequest(request);
        }
    }

    public void enqueueRequest(BaseRequest request) {
        ServiceMethod serviceMethod = request.getServiceMethod();
        Call call = request.getCall();

        // Retrofit on Android delivers callbacks on the main thread, so the map entry below is in
        // place before onResponse can look it up.
        call.enqueue(this);
        serviceMethods.put(call, serviceMethod);

        FirebaseCrashlytics.getInstance().log("[" + getClass().getSimpleName() + "] " + "Service called: " + serviceMethod.name());
        if (!request.isAsync()) {
            if (!NetworkUtil.isNetworkAvailable(this)) {
                BaseActivity.showToast(this, getString(R.string.checkConnection), Toast.LENGTH_LONG);
            } else {
                showProgress();
            }
            // Only blocking requests count toward onRequestsFinished.
            activeCalls.put(call, serviceMethod);
        } else {
            asyncCalls.put(call, serviceMethod);
        }
    }

    /**
     * Called after a null body, an error status, a failure or cancellation, and whenever a
     * successful response leaves no blocking call pending.
     */
    public abstract void onRequestsFinished();

    public abstract void showProgress();
}
