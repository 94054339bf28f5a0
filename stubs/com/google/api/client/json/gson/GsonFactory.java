package com.google.api.client.json.gson;

import com.google.api.client.json.JsonFactory;

/** Stand-in for the Google API client's Gson JSON factory (the Drive service is not rebuilt). */
public class GsonFactory extends JsonFactory {
}
