/*
 * Both Drive tasks run on one single-thread executor, so they run one at a time in the order
 * called, and an exception thrown inside either fails the returned Task instead of reaching the
 * caller. upload sends a file from the app's files folder. To restore, the caller starts the
 * picker intent and hands the Uri it returns to readBackupFile, which copies that document into
 * the files folder.
 */
package drive;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Backup files to and from Google Drive, off the main thread. */
public class DriveHelper {

    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive drive;
    private final Context context;

    public DriveHelper(Drive drive, Context context) {
        this.drive = drive;
        this.context = context;
    }

    /** Puts files/&lt;fileName&gt; into the Drive. */
    public Task<Void> upload(String fileName) {
        return Tasks.call(executor, () -> {
            java.io.File local = new java.io.File(context.getFilesDir(), fileName);
            // files().create adds a new Drive file on each call, so uploading the same name twice
            // leaves two files rather than replacing the first.
            drive.files().create(new File().setName(fileName), new FileContent("application/octet-stream", local)).execute();
            return null;
        });
    }

    /** The document picker, for the backup file to restore. */
    public Intent createPickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }

    /** Saves the picked file as files/milkdb_fromdrive.db or .zip, as its name ends; gives its name and that path. */
    public Task<Pair<String, String>> readBackupFile(ContentResolver contentResolver, Uri uri) {
        return Tasks.call(executor, () -> {
            String name;
            try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
                // A missing or empty cursor means the picked document can't be named, so the task
                // fails with an IOException.
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new IOException("Empty cursor returned for file.");
                }
                name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
            }
            // Only the name's ending picks the target: "backup.zip" becomes milkdb_fromdrive.zip
            // and any other name milkdb_fromdrive.db, replacing an earlier copy at that path.
            java.io.File target = new java.io.File(context.getFilesDir(), name.endsWith(".zip") ? "milkdb_fromdrive.zip" : "milkdb_fromdrive.db");
            try (InputStream in = contentResolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return Pair.create(name, target.getAbsolutePath());
        });
    }
}
