package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.Button;

/** Stand-in for BoomMenu's BoomButton (the library is not served by a registry): one button of an open boom menu. */
public class BoomButton extends Button {

    public BoomButton(Context context, BoomButtonBuilder builder) {
        super(context);
        setText(builder.text);
    }
}
