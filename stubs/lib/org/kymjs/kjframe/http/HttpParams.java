// Stand-in for KJFrame's HttpParams, written from this app's calls: the JSON body and the headers
// of a KJHttp.jsonPost request.
package org.kymjs.kjframe.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private String jsonParams;
    private final Map<String, String> headers = new LinkedHashMap<>();

    /** The request body, sent as application/json. */
    public void putJsonParams(String json) {
        this.jsonParams = json;
    }

    public void putHeaders(String key, String value) {
        headers.put(key, value);
    }

    public String getJsonParams() {
        return jsonParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
