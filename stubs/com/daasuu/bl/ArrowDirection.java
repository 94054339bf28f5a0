package com.daasuu.bl;

/** Stand-in for daasuu BubbleLayout's ArrowDirection (not served by a registry): where the bubble's arrow sits. */
public enum ArrowDirection {
    TOP
}
