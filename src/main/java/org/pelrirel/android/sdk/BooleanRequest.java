/*
 * A Volley request whose parsed result is the boolean "success" field of a JSON response body. The
 * body is decoded with the charset named in the response headers, and the cache headers are passed
 * through to the Volley response. Subclasses must still supply delivery of the result.
 */
package org.pelrirel.android.sdk;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request class for calls that expect the response to contain json with field
 * 
 * "success": boolean
 * 
 */
public abstract class BooleanRequest extends Request<Boolean> {

    private static final String SUCCESS = "success";

    public BooleanRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        Response<Boolean> result;
        try {
            // Parse JSON
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            JSONObject json = new JSONObject(jsonString);
            // getBoolean throws JSONException when the field is missing or is not a boolean or the
            // string "true" or "false". That exception becomes a ParseError below.
            Boolean booleanResponse = json.getBoolean(SUCCESS);
            result =
                    Response.success(booleanResponse, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            // Malformed JSON is also reported as a ParseError rather than thrown to the caller.
            result = Response.error(new ParseError(je));
        }

        return result;
    }

}
