/*
 * Three scroll states: stopped, moving up or moving down.
 */
package brinoria.milkmanagement.others.observablescrol;

public enum ScrollDirection {
    STOP, UP, DOWN
}
