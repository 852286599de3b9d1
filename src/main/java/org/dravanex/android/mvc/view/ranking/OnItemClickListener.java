/*
 * Callback for ranking row clicks, carrying either the position alone or the rank and backing list
 * as well.
 */
package org.dravanex.android.mvc.view.ranking;

import android.view.View;

import java.util.List;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onItemClick(View view, int adapterPosition, int rank, List<? extends Object> objects);
}
