package picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for an image-picker library (not served by a registry): the builder of the intent that
 * opens the library's own picker screen, PickerActivity, which asks the camera or the gallery for a
 * photo. Cropping is not done: crop() is accepted and changes nothing.
 */
public class PickerIntents {

    private final Activity activity;
    private boolean camera;

    private PickerIntents(Activity activity) {
        this.activity = activity;
    }

    public static PickerIntents with(Activity activity) {
        return new PickerIntents(activity);
    }

    /** Accepted for the library's callers; the stand-in does not crop. */
    public PickerIntents crop() {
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
        return new Intent(activity, PickerActivity.class).putExtra(PickerActivity.EXTRA_CAMERA, camera);
    }
}
