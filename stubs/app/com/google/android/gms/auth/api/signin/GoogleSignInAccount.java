package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the sign-in service's account: no registry serves it. Holds the stored account
 * JSON that SignInAccountCache reads back.
 */
public class GoogleSignInAccount {

    private final JSONObject json;

    private GoogleSignInAccount(JSONObject json) {
        this.json = json;
    }

    /** Builds the account from its stored JSON; malformed JSON throws. */
    public static GoogleSignInAccount fromJsonString(String json) throws JSONException {
        return new GoogleSignInAccount(new JSONObject(json));
    }

    public String getEmail() {
        return json.optString("email", null);
    }
}
