/*
 * Builds the gallery items for the faction picker: one view per HeroProfileEntity.Faction, showing
 * its banner, name and description. Views are reused through a FactionHolder stored as the view
 * tag, so findViewById runs only when a view is first inflated. Each returned item starts at scale
 * 0.7, the size the faction screen shrinks unselected items back to.
 */
package org.dravanex.android.mvc.view.government;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.adapter.AbstractBaseAdapter;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity;
import org.dravanex.android.utils.DisplayUtil;

public class FactionsAdapter extends AbstractBaseAdapter<HeroProfileEntity.Faction> {

    private class FactionHolder {
        private ImageView factionImage;
        private TextView factionName;
        private TextView factionDescription;
    }

    public FactionsAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        FactionHolder holder;

        // A reused view already carries its holder in the tag; a new view is inflated and tagged
        // here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.government_faction_item_layout, parent, false);
            holder = new FactionHolder();
            holder.factionImage = (ImageView) convertView.findViewById(R.id.faction_image);
            holder.factionName = (TextView) convertView.findViewById(R.id.faction_title);
            holder.factionDescription = (TextView) convertView.findViewById(R.id.faction_info);
            convertView.setTag(holder);
        } else {
            holder = (FactionHolder) convertView.getTag();
        }

        final HeroProfileEntity.Faction faction = items.get(position);
        // The banner is looked up through the app's image util, and when that returns null the
        // image view is left unchanged.
        final BitmapDrawable factionBitmap = DravaNexApp.getInstance().getImageUtil()
                .getImage(faction.getBanner());
        if (factionBitmap != null) {
            holder.factionImage.setImageBitmap(factionBitmap.getBitmap());
        }
        holder.factionName.setText(faction.getName());
        holder.factionDescription.setText(faction.getDescription());
        // The description is made scrollable only when DisplayUtil.getDimentions() returns less
        // than 3.
        if(DisplayUtil.getDimentions() < 3){
            // smaller displays let the description scroll
            holder.factionDescription.setMovementMethod(new ScrollingMovementMethod());
        }

        // The scale is reset on every bind, so a reused view that was enlarged as the selection
        // comes back at 0.7.
        scaleView(convertView, 0.7f);
        return convertView;
    }

    private void scaleView(View v, float startScale) {
        v.setScaleX(startScale);
        v.setScaleY(startScale);
    }
}
