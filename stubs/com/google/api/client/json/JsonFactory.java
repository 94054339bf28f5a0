package com.google.api.client.json;

/** Stand-in for the Google API client's JSON factory (the Drive service is not rebuilt). */
public class JsonFactory {
}
