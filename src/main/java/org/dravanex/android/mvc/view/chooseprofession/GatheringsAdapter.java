/*
 * Lists the gathering professions of the profession selected in the gallery, and draws each row
 * with a colour or grey background image picked by gathering id. An active gathering is always
 * coloured while the adapter is told the active profession is shown. Otherwise only the row at
 * selectedPosition is coloured, and with no selection every row is grey. The fragment calls
 * setSelectedProfession before setItems and calls setSelectedPosition when a row is clicked;
 * setItems clears the selection.
 */
package org.dravanex.android.mvc.view.chooseprofession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.adapter.AbstractBaseAdapter;
import org.dravanex.android.mvc.entity.chooseprofession.ChooseProfessionEntity;

public class GatheringsAdapter extends AbstractBaseAdapter<ChooseProfessionEntity.Gathering>{

    public static final int NON_SELECTED = -1;
    /**
     * Gathering ids 4 to 7 map to background drawables. Any other id yields 0, and
     * setBackgroundResource(0) removes the background.
     */
    public static final int MINER_ID = 4;
    public static final int TANNER_ID = 5;
    public static final int STONECUTTER_ID = 6;
    public static final int CARPENTER_ID = 7;


    private boolean isSelectedProfession;
    private int selectedPosition;

    public GatheringsAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItems(List<ChooseProfessionEntity.Gathering> items) {
        // A new list always starts with no row selected.
        this.selectedPosition = NON_SELECTED;
        super.setItems(items);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The rows are redrawn at once so the highlight moves. setSelectedProfession does not
        // redraw and only shows at the next redraw.
        notifyDataSetChanged();
    }

    public void setSelectedProfession(boolean isSelectedProfession) {
        this.isSelectedProfession = isSelectedProfession;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.secondary_profession_view, parent, false);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.profession_title);
            holder.info = (TextView) convertView.findViewById(R.id.profession_info);
            holder.background = (ViewGroup) convertView.findViewById(R.id.row_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ChooseProfessionEntity.Gathering item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.info.setText(item.getTooltip());

        setBackgroundImg(position, holder, item);
        // The gathering is also tagged under GATHERING_KEY for the fragment's click handler, while
        // the default tag keeps the Holder.
        convertView.setTag(R.string.GATHERING_KEY, item);

        return convertView;
    }

    private void setBackgroundImg(int position, Holder holder, ChooseProfessionEntity.Gathering item) {
        int id = item.getId();
        // The active-gathering case wins over the selection. Example: with isSelectedProfession
        // false and selectedPosition 1, row 0 is grey and row 1 is coloured. With
        // isSelectedProfession true, an active row is coloured wherever the selection is.
        if (isSelectedProfession && item.isActive()) {
            holder.background.setBackgroundResource(getBackground(id));
        } else if (selectedPosition == NON_SELECTED) {
            holder.background.setBackgroundResource(getGrayBackground(id));
        } else if (selectedPosition == position) {
            holder.background.setBackgroundResource(getBackground(id));
        } else {
            holder.background.setBackgroundResource(getGrayBackground(id));
        }
    }

    private int getBackground(int id) {
        int background = 0;
        switch(id) {
            case MINER_ID:
                background = R.drawable.miner;
                break;
            case TANNER_ID:
                background = R.drawable.tanner;
                break;
            case STONECUTTER_ID:
                background = R.drawable.stonecutter;
                break;
            case CARPENTER_ID:
                background = R.drawable.carpenter;
                break;
        }

        return background;
    }

    private int getGrayBackground(int id) {
        int background = 0;
        switch(id) {
            case MINER_ID:
                background = R.drawable.miner_notselected;
                break;
            case TANNER_ID:
                background = R.drawable.tanner_notselected;
                break;
            case STONECUTTER_ID:
                background = R.drawable.stonecutter_notselected;
                break;
            case CARPENTER_ID:
                background = R.drawable.carpenter_notselected;
                break;
        }

        return background;
    }

    private class Holder {
        public TextView title;
        public TextView info;
        public ViewGroup background;
    }
}
