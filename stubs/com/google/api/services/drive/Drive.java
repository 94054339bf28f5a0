/*
 * The builder ignores the transport, the JSON factory and the application name, which the real
 * client uses to send its requests.
 */
package com.google.api.services.drive;

import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.services.drive.model.File;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the Google Drive client (the Drive service is not rebuilt): the signed-in account's Drive is a
 * local folder, app_drive/&lt;account&gt;, and an upload copies the file into it.
 */
public class Drive {

    private final java.io.File folder;

    Drive(GoogleAccountCredential credential) {
        Context context = credential.getContext();
        String account = credential.getSelectedAccount() != null ? credential.getSelectedAccount().name : "default";
        folder = new java.io.File(context.getDir("drive", Context.MODE_PRIVATE), account);
    }

    public java.io.File getFolder() {
        return folder;
    }

    public Files files() {
        return new Files();
    }

    public class Files {

        public Create create(File metadata, FileContent content) {
            return new Create(metadata, content);
        }
    }

    public class Create {
        private final File metadata;
        private final FileContent content;

        Create(File metadata, FileContent content) {
            this.metadata = metadata;
            this.content = content;
        }

        public File execute() throws IOException {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Drive folder unavailable: " + folder);
            }
            java.io.File target = new java.io.File(folder, metadata.getName());
            try (InputStream in = new FileInputStream(content.getFile()); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // The real service returns an id it generates; here the id is the target's file name,
            // so two uploads with the same name overwrite one file and share an id.
            return metadata.setId(target.getName());
        }
    }

    public static class Builder {
        private final GoogleAccountCredential credential;

        public Builder(HttpTransport transport, JsonFactory jsonFactory, GoogleAccountCredential credential) {
            this.credential = credential;
        }

        public Builder setApplicationName(String name) {
            return this;
        }

        public Drive build() {
            return new Drive(credential);
        }
    }
}
