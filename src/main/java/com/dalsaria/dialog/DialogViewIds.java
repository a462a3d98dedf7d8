/*
 * Holds four fixed int constants, each meant to be referenced by its field name rather than its
 * value.
 */
package com.dalsaria.dialog;

@SuppressWarnings("all")
public final class DialogViewIds {
    public static final int Rl = 0x7f070028;
    public static final int btOk = 0x7f07002b;
    public static final int tvMsg = 0x7f07002a;
    public static final int tvTitle = 0x7f070029;
}
