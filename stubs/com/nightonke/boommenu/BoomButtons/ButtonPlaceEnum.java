package com.nightonke.boommenu.BoomButtons;

/** Stand-in for BoomMenu's ButtonPlaceEnum (the library is not served by a registry): how the buttons are laid out. */
public enum ButtonPlaceEnum {
    HAM_4, HAM_6, SC_8_1
}
