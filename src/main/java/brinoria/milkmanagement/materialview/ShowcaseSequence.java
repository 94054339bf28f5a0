/*
 * The caller adds its items, then start() shows them one at a time. showNext takes the item at
 * index next and, after the configured delay, show() lays an overlay over the window; the
 * overlay's dismiss button removes it and calls showNext again. After the last item, the done flag
 * for this id goes into the "showcase_sequences" preferences. That is the only place the flag is
 * written, so leaving the screen part way through runs the whole tour again next time.
 */
package brinoria.milkmanagement.materialview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-run tour: shows its items one after another, each a dimmed overlay with a text and a
 * dismiss button beside the view it explains. Once every item is dismissed, the sequence with this
 * id never shows again.
 */
public class ShowcaseSequence {

    private final Activity activity;
    private final String id;
    private final SharedPreferences prefs;
    private final List<View> targets = new ArrayList<>();
    private final List<String[]> texts = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private int next;

    public ShowcaseSequence(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
        prefs = activity.getSharedPreferences("showcase_sequences", Activity.MODE_PRIVATE);
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void addSequenceItem(View target, String content, String dismissText) {
        targets.add(target);
        texts.add(new String[]{content, dismissText});
    }

    public void start() {
        if (!prefs.getBoolean(id, false)) {
            showNext();
        }
    }

    private void showNext() {
        // A sequence with no items reaches this at once from start() and is marked done without
        // showing anything.
        if (next == targets.size()) {
            prefs.edit().putBoolean(id, true).apply();
            return;
        }
        final View target = targets.get(next);
        final String[] text = texts.get(next++);
        // Posting on the target runs the show on the UI thread after config.delay ms, so the
        // target's position is read when the item appears, not when it was added.
        target.postDelayed(new Runnable() {
            public void run() {
                show(target, text[0], text[1]);
            }
        }, config.delay);
    }

    private void show(View target, String content, String dismissText) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.argb(200, 0, 0, 0));
        // A clickable overlay takes every touch, so the screen beneath can't be used until dismiss
        // is pressed.
        overlay.setClickable(true);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(48, 24, 48, 24);
        TextView text = new TextView(activity);
        text.setText(content);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        Button dismiss = new Button(activity);
        dismiss.setText(dismissText);
        box.addView(text);
        box.addView(dismiss, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The box goes on the side with more room. With a 2000 px root, a target at y 300 and 100
        // px high has its centre at 350, in the top half, so topMargin is 400. A target at y 1500
        // is in the bottom half, so bottomMargin is 500 and the box ends at the target's top.
        boolean below = at[1] + target.getHeight() / 2 < root.getHeight() / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (below) {
            params.topMargin = at[1] + target.getHeight();
        } else {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = root.getHeight() - at[1];
        }
        overlay.addView(box, params);
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dismiss.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                root.removeView(overlay);
                showNext();
            }
        });
    }
}
