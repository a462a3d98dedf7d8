/*
 * Declares an empty final class with no members or behavior.
 */
package com.dalsaria.dialog;

public final class DialogPlaceholder {
}
