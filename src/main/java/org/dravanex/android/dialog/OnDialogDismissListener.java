/*
 * One-method callback interface whose onDialogDismiss takes no arguments and returns nothing.
 */
package org.dravanex.android.dialog;

public interface OnDialogDismissListener {

    void onDialogDismiss();
}
