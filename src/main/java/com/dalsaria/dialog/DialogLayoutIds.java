/*
 * Holds one fixed int constant, dialog, for code to reference by name.
 */
package com.dalsaria.dialog;

@SuppressWarnings("all")
public final class DialogLayoutIds {
    public static final int dialog = 0x7f030006;
}
