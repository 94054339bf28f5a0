package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

/** Stand-in for BoomMenu's OnBoomListener (the library is not served by a registry). */
public interface OnBoomListener {

    /** The button at this index (the order its builder was added in) was picked. */
    void onClicked(int index, BoomButton boomButton);

    /** The menu was closed without a pick. */
    void onBackgroundClick();

    void onBoomWillHide();

    void onBoomDidHide();

    void onBoomWillShow();

    void onBoomDidShow();
}
