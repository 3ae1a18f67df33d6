package app.sdk.task;

import app.sdk.model.AppId;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to an SDK endpoint: the app's ids, the request flags and extra parameters
 */
public final class ApiRequest {

    public final String endpoint;
    public final AppId appId;
    public Object callback;

    public boolean closed, gated, ready, useId;
    public boolean compressionEnabled, postEnabled;
    public String sessionId, requestId;

    public final Map<String, String> params = new LinkedHashMap<>();

    public ApiRequest(String endpoint, AppId appId) {
        this.endpoint = endpoint;
        this.appId = appId;
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    /**
     * Adds every entry of the map; a null map adds nothing.
     */
    public void setParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * appid, uid, request_id (when useId), session_id (when set) and the extra parameters, URL-encoded
     */
    public String buildQuery() {
        Map<String, String> all = new LinkedHashMap<>();
        all.put("appid", appId.appId);
        all.put("uid", appId.userId);
        if (useId) {
            all.put("request_id", requestId);
        }
        if (sessionId != null) {
            all.put("session_id", sessionId);
        }
        all.putAll(params);
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : all.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
        }
        return query.toString();
    }

    public String buildUrl() {
        return endpoint + "?" + buildQuery();
    }
}
