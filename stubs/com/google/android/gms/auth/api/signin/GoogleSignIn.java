package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in (sign-in services are not rebuilt): it signs in one local account. The sign-in
 * screen's answer is an Intent whose extra "authAccount" names the account; without it the local account
 * "user@localhost" is signed in; a cancelled sign-in (no answer) fails.
 */
public class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new IllegalStateException("Sign-in cancelled"));
        }
        String email = data.getStringExtra("authAccount");
        return Tasks.forResult(new GoogleSignInAccount(email != null ? email : "user@localhost"));
    }
}
