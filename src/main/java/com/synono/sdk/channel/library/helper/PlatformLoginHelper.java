/*
 * Verifies a channel login with the SDK server. loginVerify puts uid, session_id and any extras
 * into a GET URL, fetches it on an RxJava io thread through get, and parses the JSON reply. Code 0
 * yields the data object as a map via toMap; any other code, or an I/O or JSON error, yields a
 * failure. That callback and onVerifyLoginFinish then run back to back in one task on the main
 * looper.
 */
package com.synono.sdk.channel.library.helper;

import android.os.Handler;
import android.os.Looper;

import com.synono.sdk.channel.library.listener.VerifyLoginListener;
import com.synono.sdk.openapi.JYSDK;
import com.synono.sdk.openapi.base.open.utils.ToolUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Has the SDK server verify a channel login.
 */
public final class PlatformLoginHelper {
    public static final String VERIFY_PATH = "/login/verify";

    private PlatformLoginHelper() {
    }

    /**
     * Asks the SDK server off the main thread; the listener is answered on the main thread.
     *
     * @param extra more parameters for the server, or null
     */
    public static void loginVerify(String uid, String sessionId, Map<String, String> extra, VerifyLoginListener listener) {
        // The order is uid, session_id, then the extras; an extra named uid or session_id
        // overwrites that value in place.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("uid", uid);
        params.put("session_id", sessionId);
        if (extra != null) {
            params.putAll(extra);
        }
        String url = ToolUtils.buildURL(JYSDK.getInstance().getServerUrl() + VERIFY_PATH, params);
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Schedulers.io().scheduleDirect(() -> {
            Runnable answer;
            try {
                JSONObject json = new JSONObject(get(url));
                // A missing or non-numeric code reads as -1 and so counts as a failure.
                int code = json.optInt("code", -1);
                if (code == 0) {
                    Map<String, String> data = toMap(json.optJSONObject("data"));
                    answer = () -> listener.onVerifyLoginSuccess(data);
                } else {
                    String msg = json.optString("msg");
                    answer = () -> listener.onVerifyLoginFailure(code, msg);
                }
            } catch (IOException | JSONException e) {
                // Errors reach the listener as code -1, the same code that a reply without a code
                // produces.
                PlatformLogHelper.e("登录验证失败：" + e.getMessage());
                answer = () -> listener.onVerifyLoginFailure(-1, e.getMessage());
            }
            // answer is assigned in several branches, so it is not effectively final; this copy is
            // what lets the posted lambda capture it.
            Runnable result = answer;
            mainHandler.post(() -> {
                result.run();
                listener.onVerifyLoginFinish();
            });
        });
    }

    /**
     * Reads the whole body into memory and decodes it as UTF-8; an error status makes
     * getInputStream throw IOException, which takes the failure path.
     */
    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        // A reply without a data object gives an empty map rather than null.
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
