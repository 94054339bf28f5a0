/*
 * Shows the buttons in a plain dialog column without the real menu's animation, and the setters
 * for button kind and placement do nothing.
 */
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.BoomButtonBuilder;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BoomMenu's BoomMenuButton (the library is not served by a registry): a button
 * that holds its builders and, when clicked, opens a dialog with one button per builder. Picking
 * one closes the dialog and tells the listener its index.
 */
public class BoomMenuButton extends androidx.appcompat.widget.AppCompatButton {

    private final List<BoomButtonBuilder> builders = new ArrayList<>();
    private PiecePlaceEnum piecePlaceEnum;
    private OnBoomListener listener;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("Menu");
        }
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                boom();
            }
        });
    }

    public void setButtonEnum(ButtonEnum buttonEnum) {
    }

    public void setButtonPlaceEnum(ButtonPlaceEnum buttonPlaceEnum) {
    }

    public void setPiecePlaceEnum(PiecePlaceEnum piecePlaceEnum) {
        this.piecePlaceEnum = piecePlaceEnum;
    }

    public PiecePlaceEnum getPiecePlaceEnum() {
        return piecePlaceEnum;
    }

    public void addBuilder(BoomButtonBuilder builder) {
        builders.add(builder);
    }

    public void setOnBoomListener(OnBoomListener listener) {
        this.listener = listener;
    }

    /** Opens the menu. */
    public void boom() {
        final Dialog dialog = new Dialog(getContext());
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(LinearLayout.VERTICAL);
        final boolean[] picked = {false};
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final BoomButton button = new BoomButton(getContext(), builders.get(i));
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    picked[0] = true;
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClicked(index, button);
                    }
                }
            });
            column.addView(button);
        }
        dialog.setContentView(column);
        // Both hide callbacks fire together when the dialog is dismissed, while the real menu
        // separates them by its hide animation.
        dialog.setOnDismissListener(d -> {
            if (listener != null) {
                if (!picked[0]) {
                    listener.onBackgroundClick();
                }
                listener.onBoomWillHide();
                listener.onBoomDidHide();
            }
        });
        // Will-show and did-show come straight around show(), with no animation between them.
        if (listener != null) {
            listener.onBoomWillShow();
        }
        dialog.show();
        if (listener != null) {
            listener.onBoomDidShow();
        }
    }
}
