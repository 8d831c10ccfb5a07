package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google sign-in's reading of a sign-in result. A result intent carries the account
 * as string extras (EXTRA_ID, EXTRA_DISPLAY_NAME, EXTRA_PHOTO_URL, EXTRA_SERVER_AUTH_CODE); one
 * with an id is a successful sign-in and its account becomes the last signed-in one. No data or
 * no id (a cancelled sign-in) fails.
 */
public class GoogleSignInApi {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_PHOTO_URL = "photoUrl";
    public static final String EXTRA_SERVER_AUTH_CODE = "serverAuthCode";

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED, "Sign-in cancelled: no account in the result"));
        }
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), photo == null ? null : Uri.parse(photo),
                data.getStringExtra(EXTRA_SERVER_AUTH_CODE));
        GoogleSignIn.lastSignedInAccount = account;
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
