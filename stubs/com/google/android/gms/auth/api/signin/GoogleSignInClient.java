package com.google.android.gms.auth.api.signin;

import android.content.Intent;

/** Stand-in for Google sign-in's client (sign-in services are not rebuilt): the sign-in request. */
public class GoogleSignInClient {

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(GoogleSignIn.ACTION_SIGN_IN);
        for (int i = 0; i < options.scopes.size(); i++) {
            intent.putExtra("scope" + i, options.scopes.get(i).getScopeUri());
        }
        return intent;
    }
}
