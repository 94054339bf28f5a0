package picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Part of the stand-in for an image-picker library (see PickerIntents): the screen that asks the
 * system camera or gallery for a photo and keeps it in one file under the app's files folder. It
 * finishes with RESULT_OK and an Intent whose data is a content Uri of that file and whose extras
 * hold the file's path ("path") and the request that was answered ("req": "camera" or "gallery"),
 * or with RESULT_CANCELED.
 */
public class PickerActivity extends Activity {

    static final String EXTRA_CAMERA = "camera";
    private static final int REQUEST_PHOTO = 1;

    private File file;
    private boolean camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = getIntent().getBooleanExtra(EXTRA_CAMERA, false);
        File dir = new File(getFilesDir(), "picker");
        dir.mkdirs();
        file = new File(dir, "picked.jpg");
        // After a recreation the camera or gallery is already open, and its answer is still to come.
        if (savedInstanceState != null) {
            return;
        }
        Intent request;
        if (camera) {
            request = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, fileUri());
        } else {
            request = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        startActivityForResult(request, REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (camera || (data != null && data.getData() != null && copy(data.getData())))) {
            setResult(RESULT_OK, new Intent().setData(fileUri())
                    .putExtra("path", file.getPath())
                    .putExtra("req", camera ? "camera" : "gallery"));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri fileUri() {
        return FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
    }

    /** Copies the gallery's image into the picker's file. */
    private boolean copy(Uri source) {
        try (InputStream in = getContentResolver().openInputStream(source);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
