/*
 * Package-private callback whose onBlock receives a CustomInventoryItemImageView.
 */
package org.dravanex.android.custom.view;

interface OnBlockListener {

    void onBlock(CustomInventoryItemImageView view);
}
