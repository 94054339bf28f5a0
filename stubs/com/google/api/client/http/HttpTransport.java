package com.google.api.client.http;

/** Stand-in for the Google API client's transport (the Drive service is not rebuilt): the Drive stand-in needs none. */
public class HttpTransport {
}
