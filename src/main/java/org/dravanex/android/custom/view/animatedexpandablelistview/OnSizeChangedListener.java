/*
 * Callback interface that receives one new height value as an int.
 */
package org.dravanex.android.custom.view.animatedexpandablelistview;

public interface OnSizeChangedListener {
    void onSizeChanged(int height);
}
