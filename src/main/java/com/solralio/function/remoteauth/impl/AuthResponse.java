/*
 * Holds the code, message and auth-file text returned by the authorisation service. Instances are
 * built either from the service's JSON reply, filling code, msg and authfile, or directly from a
 * locally chosen code and message.
 */
package com.solralio.function.remoteauth.impl;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthResponse {
    private static final String KEY_CODE = "code";
    private static final String KEY_MSG = "msg";
    private static final String KEY_AUTHFILE = "authfile";

    private String code;
    private String msg;
    private String authFile;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAuthFile() {
        return authFile;
    }

    public void setAuthFile(String authFile) {
        this.authFile = authFile;
    }

    public AuthResponse(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }



    /**
     * Null or empty input is rejected with IllegalArgumentException. Malformed JSON or a missing
     * key is only printed, leaving whatever fields were set before the failure: a reply with code
     * and msg but no authfile keeps both, and authFile stays null.
     */
    public static AuthResponse fromJson(String json) throws IllegalArgumentException {
        if (TextUtils.isEmpty(json)) {
            throw new IllegalArgumentException("The json string is null!");
        }
        AuthResponse response = new AuthResponse("", "");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            response.setCode(jsonObject.getString(KEY_CODE));
            response.setMsg(jsonObject.getString(KEY_MSG));
            response.setAuthFile(jsonObject.getString(KEY_AUTHFILE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * authFile stays null for responses built this way, as with the A0 and A1 errors.
     */
    public static AuthResponse of(String code, String msg) {
        return new AuthResponse(code, msg);
    }

    @Override
    public String toString() {
        return "InterfaceAuthResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", authFile='" + authFile + '\'' +
                '}';
    }
}
