/*
 * Supplies list rows for choosing a profession. Each row shows a profession's title and an image
 * picked by its id, and the row view is tagged with the Profession under R.string.PROFESSION_KEY
 * so click handlers can read it back. The hasProfession flag, set through setHasProfession,
 * decides how every row is styled. Before a hero has a profession, each row keeps its color image
 * and is shrunk to 80%. Afterwards only the active profession keeps full size and color, and the
 * others are grayed and shrunk.
 */
package org.dravanex.android.mvc.view.chooseprofession;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.adapter.AbstractBaseAdapter;
import org.dravanex.android.mvc.entity.chooseprofession.ChooseProfessionEntity;

public class ProfessionsAdapter extends AbstractBaseAdapter<ChooseProfessionEntity.Profession>{
    /**
     * Ids matched against Profession.getId() in getBackground and getGrayBackground; any id other
     * than 1 or 2 falls back to the jeweller images.
     */
    public final static int WEAPONSMIT_ID = 1;
    public final static int ARMORSMITH_ID = 2;
    public final static int JEWELLER_ID = 3;

    /**
     * Only read in getView, so a change reaches a row only when that row is bound again.
     */
    private boolean hasProfession;

    public ProfessionsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        Holder holder;
        // A recycled row keeps its Holder in the default tag, which spares the findViewById
        // lookups. The keyed tag set further down does not overwrite that default tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.profession_holder, parent, false);
            holder = new Holder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.img = (ImageView) convertView.findViewById(R.id.image);
           convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }

        ChooseProfessionEntity.Profession profession = items.get(position);

        holder.name.setText(profession.getTitle());

        // Every branch sets both the image and the scale, because a recycled view still carries
        // the previous row's values.
        if (!hasProfession) {
            holder.img.setBackgroundResource(getBackground(profession.getId()));
            scaleView(convertView, 0.8f);
        }
        else if (profession.isActive()) {
            holder.img.setBackgroundResource(getBackground(profession.getId()));
            scaleView(convertView, 1.0f);
        }
        else {
            holder.img.setBackgroundResource(getGrayBackground(profession.getId()));
            scaleView(convertView, 0.8f);
        }

        convertView.setTag(R.string.PROFESSION_KEY, profession);

        return convertView;
    }


    private int getBackground(int id) {
        int bacgroundRes = R.drawable.jeweller;
        switch (id) {
            case WEAPONSMIT_ID:
                bacgroundRes = R.drawable.weaponsmith;
                break;
            case ARMORSMITH_ID:
                bacgroundRes = R.drawable.armorsmith;
                break;
        }

        return bacgroundRes;
    }

    private int getGrayBackground(int id) {
        int bacgroundRes = R.drawable.jeweller_gray;
        switch (id) {
            case WEAPONSMIT_ID:
                bacgroundRes = R.drawable.weaponsmith_gray;
                break;
            case ARMORSMITH_ID:
                bacgroundRes = R.drawable.armorsmith_gray;
                break;
        }

        return bacgroundRes;
    }

    private void scaleView(View holder, float scale) {
        holder.setScaleX(scale);
        holder.setScaleY(scale);
    }

    public void setHasProfession(boolean hasProfession) {
        this.hasProfession = hasProfession;
    }

    private class Holder {
        private TextView name;
        private ImageView img;
    }
}
