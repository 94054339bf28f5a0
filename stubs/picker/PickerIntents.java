package picker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Stand-in for an image-picker library (not served by a registry): builds the intent that asks
 * the device's camera or gallery app for a photo. The picked image comes back as the result
 * intent's data Uri.
 */
public class PickerIntents {

    private boolean camera;
    private boolean crop;

    public static PickerIntents with(Activity activity) {
        return new PickerIntents();
    }

    /** Asks the picking app to let the user crop the photo. */
    public PickerIntents crop() {
        crop = true;
        return this;
    }

    public PickerIntents cameraOnly() {
        camera = true;
        return this;
    }

    public PickerIntents galleryOnly() {
        camera = false;
        return this;
    }

    public Intent createIntent() {
        Intent intent = camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE) : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        return intent.putExtra("crop", String.valueOf(crop));
    }
}
