package com.google.api.client.extensions.android.http;

import com.google.api.client.http.HttpTransport;

/** Stand-in for the Google API client's Android transport (the Drive service is not rebuilt). */
public class AndroidHttp {

    public static HttpTransport newCompatibleTransport() {
        return new HttpTransport();
    }
}
