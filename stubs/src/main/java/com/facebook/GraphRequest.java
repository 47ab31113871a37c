// Stand-in for the Facebook SDK's GraphRequest (facebook-core), which can't be had here. The "me"
// request answers, on the main thread, with the signed-in user of its access token: the token's id and
// the name a run sets in the system property stub.facebook.name (split at its last space into first
// and last name), reduced to the fields asked for. Without a current token or a name it answers with
// an error and no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    private GraphResponse execute() {
        String name = System.getProperty("stub.facebook.name");
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
            return new GraphResponse(null, "the access token is not the current session");
        }
        if (name == null || name.isEmpty()) {
            return new GraphResponse(null, "no user: stub.facebook.name is not set");
        }
        int space = name.lastIndexOf(' ');
        Map<String, String> user = new LinkedHashMap<>();
        user.put("id", accessToken.getUserId());
        user.put("name", name);
        user.put("first_name", space < 0 ? name : name.substring(0, space));
        user.put("last_name", space < 0 ? "" : name.substring(space + 1));

        // Like the Graph API: the id and the fields asked for (by default the name), with modifiers
        // such as "picture.type(large)" read as the field name alone.
        Set<String> fields = new HashSet<>();
        fields.add("id");
        for (String field : parameters.getString("fields", "name").split(",")) {
            fields.add(field.trim().split("[.{(]")[0]);
        }
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : user.entrySet()) {
                if (fields.contains(entry.getKey())) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, e.getMessage());
        }
        return new GraphResponse(object, null);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
