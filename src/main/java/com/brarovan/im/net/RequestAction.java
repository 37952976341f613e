/*
 * Each public method names a server path and a reply class and hands them, with its fields, to
 * post. post flattens the fields into a URL-encoded body, sends it over one HttpURLConnection to
 * server_url plus the path, and lets Gson turn the whole reply into that class. Fields come from a
 * String map built by form or from a request bean. Every call blocks on the network, and any I/O
 * or JSON failure comes back as HttpException. A reply whose code reports an error still returns
 * normally, so callers check getCode.
 */
package com.brarovan.im.net;

import android.content.Context;

import com.brarovan.im.R;
import com.brarovan.im.net.network.http.HttpException;
import com.brarovan.im.net.request.OtherLoginRequest;
import com.brarovan.im.net.response.AdLaunchScreenResponse;
import com.brarovan.im.net.response.AuthResponse;
import com.brarovan.im.net.response.LoginResponse;
import com.brarovan.im.net.response.SendCodeResponse;
import com.brarovan.im.utils.UserInfoUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

// The app server's API: form fields to server_url, a JSON reply back.
public class RequestAction {
    private static final Gson GSON = new Gson();
    private final String serverUrl;

    public RequestAction(Context context) {
        // Read once per instance; post appends paths such as user/login directly, so the resource
        // must end with a slash.
        serverUrl = context.getString(R.string.server_url);
    }

    public AdLaunchScreenResponse adLaunchScreen() throws HttpException {
        // No fields, so the body is empty.
        return post("ad/launchScreen", AdLaunchScreenResponse.class, form());
    }

    public AuthResponse setOtherLogin(OtherLoginRequest request) throws HttpException {
        // The bean's null fields are dropped in post; its int sex is always sent, 0 if never set.
        return post("user/otherLogin", AuthResponse.class, request);
    }

    public SendCodeResponse sendCode(String region, String mobile) throws HttpException {
        return post("user/sendCode", SendCodeResponse.class, form("region", region, "mobile", mobile));
    }

    public AuthResponse login(String region, String mobile, String code) throws HttpException {
        return post("user/login", AuthResponse.class, form("region", region, "mobile", mobile, "code", code));
    }

    public LoginResponse getUserInfo() throws HttpException {
        // With no stored token the map holds null, and that field is left out of the body.
        return post("user/getUserInfo", LoginResponse.class, form("token", UserInfoUtil.getToken()));
    }

    /**
     * Takes name, value, name, value and so on; an odd count throws ArrayIndexOutOfBoundsException
     * on the last name, and a repeated name keeps its last value, e.g. form("region", "86") gives
     * {region=86}.
     */
    private static Map<String, String> form(String... namesAndValues) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            form.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return form;
    }

    private <T> T post(String path, Class<T> type, Object form) throws HttpException {
        try {
            // Builds name=value& per field, e.g. region=86&mobile=13800000001&, trailing '&'
            // included; order follows the map or bean, so it is not fixed.
            StringBuilder body = new StringBuilder();
            // Gson gives a JsonObject for a map and a bean alike; each field must be a string or
            // number, whose text getAsString returns, e.g. sex 2 becomes "2".
            for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(form).getAsJsonObject().entrySet()) {
                if (!field.getValue().isJsonNull()) {
                    body.append(field.getKey()).append('=')
                            .append(URLEncoder.encode(field.getValue().getAsString(), "UTF-8")).append('&');
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
            // Asking for output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // Reading the input sends the request; an HTTP error status makes getInputStream throw
            // IOException.
            T reply = GSON.fromJson(new InputStreamReader(connection.getInputStream(), "UTF-8"), type);
            // Gson returns null for an empty reply; turning that into an exception means callers
            // never get null.
            if (reply == null) {
                throw new IOException("empty reply");
            }
            return reply;
        } catch (IOException | JsonParseException e) {
            throw new HttpException(e);
        }
    }
}
