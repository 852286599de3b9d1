/*
 * A custom RelativeLayout that shows a header row of column labels above a ListView of rows, both
 * filled from two interfaces the caller supplies. The header interface gives each column's name,
 * top icon and weight; the list interface gives the row count, the cell strings, an optional left
 * drawable per row, and per-column weights and right drawables. Both resources must be set before
 * fullUpdate or setupIconsContainer reads them; the single-argument constructor leaves them null
 * until the setters run. fullUpdate builds a new adapter, configures the header and then notifies
 * the adapter, while updateList creates an adapter only when none exists.
 */
package org.dravanex.android.mvc.view.marketplace;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.utils.NumberUtils;

public class MarketTable extends RelativeLayout {

    /**
     * Supplies header cells by column index, starting at 0 and following the order of the children
     * in the icons container.
     */
    public static interface MarketTableHeaderResource {
        public String getColumnName(int columnId);

        public int getColumnIconResourceId(int columnId);

        public float getColumnWeight(int columnId);
    }

    /**
     * Supplies row content by position and column index; getDataCount sets the number of rows in
     * the list.
     */
    public static interface MarketTableListResource {
        public String getListInfoValue(int position, int columnId);

        public Drawable getDrawableInFrontOfRow(int position);

        public int getDataCount();

        public float getWeight(int columnId);

        public Drawable getRightDrawable(int columnId);
    }

    private static final int ICONS_CONTAINER_ID = R.id.market_table_categories_icons_container;
    private static final int OFFERS_LIST_ID = R.id.market_table_offers_list;

    private LinearLayout iconsContainer;
    private ListView offersList;
    private MarketTableHeaderResource headerResource;
    private MarketTableListResource listResource;

    public MarketTable(Context context) {
        super(context);
        init();
    }

    public MarketTable(
            Context context,
            MarketTableHeaderResource headerResource,
            MarketTableListResource listResource) {

        super(context);
        this.headerResource = headerResource;
        this.listResource = listResource;
        init();
    }


    /**
     * Inflates market_table_layout into this view and caches the header container and the list;
     * both constructors call it.
     */
    public void init() {
        inflate(getContext(), R.layout.market_table_layout, this);
        findViews();
    }

    private void findViews() {
        iconsContainer = (LinearLayout) findViewById(ICONS_CONTAINER_ID);
        offersList = (ListView) findViewById(OFFERS_LIST_ID);
    }

    /**
     * Configures each child already in the icons container as a column header, so the layout sets
     * the column count; each child is cast to TextView and must carry LinearLayout params.
     */
    private void addCategoryIcons() {
        for (int i = 0; i < iconsContainer.getChildCount(); i++) {
            TextView view = (TextView) iconsContainer.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = headerResource.getColumnWeight(i);
            view.setLayoutParams(params);
            view.setText(headerResource.getColumnName(i));
            view.setCompoundDrawablesWithIntrinsicBounds(
                    0, headerResource.getColumnIconResourceId(i), 0, 0);
        }
    }

    public void setupIconsContainer() {
        setupIconsContainerParams();
        addCategoryIcons();
    }

    /**
     * When row 0 has a left drawable, the header's left padding becomes the drawable width plus
     * twice the margin dimension, so the header columns shift by the space the row image takes.
     * Example: a 48 px drawable with an 8 px margin gives 64 px.
     */
    private void setupIconsContainerParams() {
        RelativeLayout.LayoutParams iconContainerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        Drawable leftDrawable = listResource.getDrawableInFrontOfRow(0);
        if (leftDrawable != null) {
            int margin = (int) getResources().getDimension(
                    R.dimen.market_offers_list_left_drawable_margin);
            int iconContainerLeftPadding = margin * 2 + leftDrawable.getIntrinsicWidth();
            iconsContainer.setPadding(
                    iconContainerLeftPadding,
                    iconsContainer.getPaddingTop(),
                    iconsContainer.getPaddingRight(),
                    iconsContainer.getPaddingBottom());
        }
        iconsContainer.setLayoutParams(iconContainerParams);
    }

    private void initOfferslist() {
        MarketTableOfferListAdapter adapter = new MarketTableOfferListAdapter(
                getContext(), listResource);
        offersList.setAdapter(adapter);
    }

    public MarketTableHeaderResource getHeaderResource() {
        return headerResource;
    }

    public void setHeaderResource(MarketTableHeaderResource headerResource) {
        this.headerResource = headerResource;
    }

    public MarketTableListResource getListResource() {
        return listResource;
    }

    public void setListResource(MarketTableListResource listResource) {
        this.listResource = listResource;
    }

    /**
     * Notifies the existing adapter, or creates one when the list has none yet.
     */
    public void updateList() {
        if (((BaseAdapter) offersList.getAdapter()) != null) {
            ((BaseAdapter) offersList.getAdapter()).notifyDataSetChanged();
        } else {
            initOfferslist();
        }
    }

    /**
     * Replaces the adapter with one bound to the current listResource, because the adapter keeps
     * its own reference and setListResource alone does not reach it.
     */
    public void fullUpdate() {
        initOfferslist();
        setupIconsContainer();
        updateList();
    }

    /**
     * Reads every cell through the list resource at bind time, using the resource passed to its
     * constructor rather than the table's field.
     */
    public static class MarketTableOfferListAdapter extends BaseAdapter {

        LayoutInflater inflater;
        MarketTableListResource listResource;

        public MarketTableOfferListAdapter(Context context,
                                           MarketTableListResource listResource) {
            this.inflater = LayoutInflater.from(context);
            this.listResource = listResource;
        }

        @Override
        public int getCount() {
            return listResource.getDataCount();
        }

        @Override
        public Object getItem(int position) {
            return listResource.getListInfoValue(0, 0);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given. The row layout holds one image and four text
         * views, so only columns 0 to 3 are shown.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.market_table_list_row, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(
                    R.id.market_table_offers_left_drawable);
            TextView firstRowText = (TextView) convertView.findViewById(
                    R.id.market_table_offers_list_row_first_value);
            TextView secondRowText = (TextView) convertView.findViewById(
                    R.id.market_table_offers_list_row_second_value);
            TextView thirdRowText = (TextView) convertView.findViewById(
                    R.id.market_table_offers_list_row_third_value);
            TextView fourthRowText = (TextView) convertView.findViewById(
                    R.id.market_table_offers_list_row_fourth_value);
            String firstColumnValue = listResource.getListInfoValue(position, 0);
            // A first column made only of digits is shown in white; any other first column is
            // left-aligned instead.
            boolean shoulTextBeWhite = TextUtils.isDigitsOnly(firstColumnValue);
            if (shoulTextBeWhite) {
                firstRowText.setTextColor(Color.WHITE);
            } else {
                firstRowText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            List<TextView> textViews = new ArrayList<TextView>();
            textViews.add(firstRowText);
            textViews.add(secondRowText);
            textViews.add(thirdRowText);
            textViews.add(fourthRowText);
            Drawable drawableInFrontOfRow = listResource.getDrawableInFrontOfRow(position);
            // A row without a drawable hides the image with GONE so the text takes its space.
            if (drawableInFrontOfRow == null) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                image.setImageDrawable(drawableInFrontOfRow);
            }
            for (int i = 0; i < textViews.size(); i++) {
                TextView textView = textViews.get(i);
                String infoFormatted = listResource.getListInfoValue(position, i);
                // Columns 1 to 3 are parsed as long and formatted with NumberUtils.formatResource;
                // non-numeric text is logged and shown unchanged. Column 0 is never formatted.
                if (i >= 1) {
                    try {
                        infoFormatted = NumberUtils.formatResource(Long.parseLong(infoFormatted));
                    } catch (NumberFormatException exc) {
                        exc.printStackTrace();
                    }
                }
                textView.setText(infoFormatted);
                Drawable rightDrawable = listResource.getRightDrawable(i);
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        rightDrawable,
                        null);
                // Weights are set per column, so the cells line up with the header when the header
                // and list weights match.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.weight = listResource.getWeight(i);
                textView.setLayoutParams(params);
            }

            return convertView;
        }
    }
}
