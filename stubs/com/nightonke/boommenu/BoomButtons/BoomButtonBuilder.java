package com.nightonke.boommenu.BoomButtons;

/** Stand-in for BoomMenu's button builders (the library is not served by a registry): what one menu button says. */
public class BoomButtonBuilder {

    String text;

    public BoomButtonBuilder normalText(String text) {
        this.text = text;
        return this;
    }
}
