package com.nightonke.boommenu;

/** Stand-in for BoomMenu's ButtonEnum (the library is not served by a registry): the kind of buttons a boom menu shows. */
public enum ButtonEnum {
    Ham, TextOutsideCircle
}
