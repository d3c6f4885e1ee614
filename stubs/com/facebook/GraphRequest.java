// Stand-in for Facebook's GraphRequest. executeAsync answers at once from the access token, for
// "me" (the requested fields of id, name, email, picture; id and name by default) and for
// "me/ids_for_business" (the user's id in this app); any other path, or no valid token, gives an
// error answer whose JSON is null.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * The real SDK sends the request on a background task and returns that task; this stub answers
     * at once on the calling thread and returns nothing.
     */
    public void executeAsync() {
        GraphResponse response;
        try {
            response = new GraphResponse(answer());
        } catch (JSONException e) {
            response = new GraphResponse(null);
        }
        if (callback != null) {
            callback.onCompleted(response);
        }
    }

    private JSONObject answer() throws JSONException {
        // There is no network call; with no valid token the body is just null, with no error
        // object as the real SDK would give.
        if (accessToken == null || accessToken.isExpired()) {
            return null;
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        String id = accessToken.getUserId();
        if (path.equals("me")) {
            String fields = parameters.getString("fields", "id,name");
            List<String> wanted = Arrays.asList(fields.replace(" ", "").split(","));
            JSONObject me = new JSONObject();
            if (wanted.contains("id")) {
                me.put("id", id);
            }
            if (wanted.contains("name")) {
                me.put("name", "Facebook User " + id.substring(Math.max(0, id.length() - 4)));
            }
            if (wanted.contains("email")) {
                me.put("email", id + "@facebook.com");
            }
            if (wanted.contains("picture")) {
                me.put("picture", new JSONObject().put("data", new JSONObject()
                        .put("url", "https://graph.facebook.com/" + id + "/picture").put("is_silhouette", true)));
            }
            return me;
        }
        if (path.equals("me/ids_for_business")) {
            JSONObject entry = new JSONObject().put("id", id)
                    .put("app", new JSONObject().put("id", accessToken.getApplicationId()));
            return new JSONObject().put("data", new JSONArray().put(entry)).put("paging", new JSONObject());
        }
        return null;
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
