package com.google.api.client.http;

import java.io.File;

/** Stand-in for the Google API client's file upload content (the Drive service is not rebuilt). */
public class FileContent {

    private final String type;
    private final File file;

    public FileContent(String type, File file) {
        this.type = type;
        this.file = file;
    }

    public String getType() {
        return type;
    }

    public File getFile() {
        return file;
    }
}
