/*
 * Supplies gallery cells that each show one avatar picture. A recycled cell reuses the holder
 * stored in its tag, and every cell whose picture loads is shrunk to 70%, the size the
 * choose-character view also gives an unselected cell.
 */
package org.dravanex.android.mvc.view.choosecharacter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.adapter.AbstractBaseAdapter;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity;

public class CharactersAdapter extends AbstractBaseAdapter<HeroProfileEntity.Avatar> {

    public CharactersAdapter(Context context) {
        super(context);
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater layoutInflater) {
        View view;
        ImageHolder holder;

        // A cell is inflated only when there is none to recycle, and the holder kept in its tag
        // spares later findViewById lookups.
        if (convertView == null) {
            view = layoutInflater.inflate(R.layout.choose_character_holder, parent, false);

            holder = new ImageHolder();
            holder.characterImage = (ImageView)view.findViewById(R.id.character_image);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ImageHolder)view.getTag();
        }

        // When no image comes back, the bitmap and scale are left as they were.
        BitmapDrawable img = DravaNexApp.getInstance().getImageUtil().getImage(items.get(position).getImage());
        if (img != null) {
            holder.characterImage.setImageBitmap(img.getBitmap());
            scaleView(view, 0.7f);
        }

        return view;
    }

    private void scaleView(View view, float scaleTo) {
        view.setScaleX(scaleTo);
        view.setScaleY(scaleTo);

    }

    private class ImageHolder {
        private ImageView characterImage;
    }
}
