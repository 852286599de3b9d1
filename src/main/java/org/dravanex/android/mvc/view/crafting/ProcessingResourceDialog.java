/*
 * Builds the report popup for a finished processing run from the PopupMessage data given through
 * setData, which must be called before updateDialogUI. updateData first totals the trails into
 * attempts, amount, experience and per-multiplier crit counts; the title, item name, item image
 * and info rows are then filled from those totals. With no data or no items the dialog content is
 * left empty. The report button serialises the same data into a JSON envelope, passes it in a
 * Bundle to the AppEventListener to open another fragment, and dismisses the popup.
 */
package org.dravanex.android.mvc.view.crafting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.dravanex.android.AppEventListener;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.PopupMsgDialog;
import org.dravanex.android.dialog.description.DescriptionViewFactory;
import org.dravanex.android.mvc.entity.Inventory;
import org.dravanex.android.mvc.entity.PopupMessage;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class ProcessingResourceDialog extends PopupMsgDialog implements View.OnClickListener {

    private PopupMessage.Data data;
    private TextView resourceTitle;
    private int attempts = 0;
    private int amount = 0;
    private int experience = 0;
    private boolean hasCrit = false;
    private Txt txt;
    private Inventory.Bags.Bag.Item item;
    /**
     * Crit multiplier mapped to how many trails had it; filled by updateData, read by updateInfo.
     */
    private Map<Integer, Integer> critMap = new HashMap<>();
    private AppEventListener appEventListener;

    private LinearLayout infoContainer;
    private RelativeLayout resourceContainer;
    private Button reportBtn;

    /**
     * Working list of non-zero crit values; updateData empties it while filling critMap.
     */
    private List<Integer> critList = new LinkedList<>();

    @Override
    public int getLayoutId() {
        return R.layout.processing_resource_dialog_view;
    }

    @Override
    public void initDialogUI(View rootView) {
        resourceTitle = (TextView) rootView.findViewById(R.id.processing_resource_name);
        resourceContainer = (RelativeLayout) rootView.findViewById(R.id.processing_resource_container);
        infoContainer = (LinearLayout) rootView.findViewById(R.id.processing_info_container);
        reportBtn = (Button) rootView.findViewById(R.id.processing_report_btn);
        reportBtn.setOnClickListener(this);
        reportBtn.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("report"));
    }

    @Override
    public void updateDialogUI() {
        // Without data or at least one item nothing is drawn, because updateData reads the first
        // item.
        if (data ==  null || data.getItems() == null || data.getItems().length == 0) return;

        // Totals must be computed before the image and info rows, which read amount, experience
        // and critMap.
        updateData();
        title.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("processing"));
        updateItemName();
        updateItemImage();
        updateInfo();
    }

    private void updateData(){
        // Only the first item is shown; attempts equals the number of trails.
        txt = data.getTxt();
        item = data.getItems()[0];
        PopupMessage.Data.Trail[] trails = data.getTrails();

        for (PopupMessage.Data.Trail trail : trails) {
            amount += trail.getAmount();
            experience += trail.getExp();

            int crit = trail.getCrit();
            // A crit of 0 counts as no crit; any other value sets hasCrit and is queued for
            // counting.
            if (crit != 0){
                hasCrit = true;

                critList.add(crit);
            }
        }

        attempts = trails.length;

        // count how often each crit multiplier occurred
        while (!critList.isEmpty()) {
            Integer i = critList.get(0);
            critList.remove(0);

            int counter = 1;
            Iterator<Integer> it = critList.iterator();
            while (it.hasNext()) {
                if (i == it.next()) {
                    counter++;
                    it.remove();
                }
            }
            critMap.put(i, counter);
        }
    }

    @SuppressLint({"RtlHardcoded", "DefaultLocale"})
    private void updateInfo(){
        // Rows appear in this order: attempts, amount, an optional multiplier block, then
        // experience; for trails with amounts 2, 3, 1 and exp 5 each, the rows read 3, 6 and
        // "+15".
        LinearLayout infoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("attempt"), String.valueOf(attempts), false, false);
        infoContainer.addView(infoRow);
        infoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("amount"), String.valueOf(amount), false, false);
        infoRow.setBackgroundResource(R.drawable.line_divider);
        infoContainer.addView(infoRow);

        if (hasCrit) {
            TextView critTData = new TextView(getActivity());
            ViewGroup.LayoutParams tvParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            critTData.setLayoutParams(tvParam);
            critTData.setGravity(Gravity.LEFT);
            critTData.setText(txt.getText("multiplier"));
            critTData.setBackgroundResource(R.drawable.line_divider);
            infoContainer.addView(critTData);

            // One row per multiplier, such as "x2" beside "2"; the order follows HashMap
            // iteration, not the order of the trails.
            for (Map.Entry<Integer, Integer> entry : critMap.entrySet()){
                String critLeft = String.format("x%d", entry.getKey());
                String critRight = String.valueOf(entry.getValue());
                infoContainer.addView(getMultRow(getActivity(), critLeft, critRight));
            }
        }

        String expValue = String.format("+%d", experience);
        infoRow = DescriptionViewFactory.getInfoRow(getActivity(), DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("exp"), expValue, false, false);
        infoRow.setBackgroundResource(R.drawable.line_divider);
        infoContainer.addView(infoRow);
    }

    @SuppressLint({"NewApi", "RtlHardcoded"})
    private void updateItemImage(){
        TextView imageView = new TextView(getActivity());
        int gridBlockSize = PhotoShopUtil.getInventoryGridBlockSize(getActivity());
        // The image spans the item's grid size: with a 40 px block and a 2x3 item the view is
        // 80x120 px.
        int desiredWidth = gridBlockSize * item.getWidth();
        int desiredHeight = gridBlockSize * item.getHeight();

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(desiredWidth, desiredHeight);
        layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(layout);
        imageView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        imageView.setTextColor(Color.WHITE);
        imageView.setShadowLayer(2.0f, 2.0f, 2.0f, Color.BLACK);

        // The stack count is drawn in the bottom-right corner only when more than one unit came
        // out.
        if (amount > 1) imageView.setText(Integer.toString(amount));

        BitmapDrawable itemImage = DravaNexApp.getInstance().getImageUtil().getImage(item.getImage());
        int version = Build.VERSION.SDK_INT;
        // setBackground is used only when the SDK level is exactly JELLY_BEAN; every other level
        // uses setBackgroundDrawable.
        if (version == Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setBackground(itemImage);
        } else {
            imageView.setBackgroundDrawable(itemImage);
        }

        resourceContainer.addView(imageView);
    }

    private void updateItemName(){
        resourceTitle.setText(item.getInfo().getName());
    }

    @Override
    public void setData(PopupMessage.Data data) {
        // Must be set before updateDialogUI runs, since that method returns early on null data.
        this.data = data;
    }

    @Override
    public void setAppEventListener(AppEventListener appEventListener) {
        // Needed before the report button is clicked, since onClick calls this listener.
        this.appEventListener = appEventListener;
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @SuppressLint("ResourceAsColor")
    public static LinearLayout getMultRow(Context context, String critLeft, String critRight) {
        LinearLayout rootLayout = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER);

        TextView left = new TextView(context);
        left.setTextSize(12);
        TextView right = new TextView(context);
        right.setTextSize(14);

        float leftWidth = 0.f;
        float rightWidth = 0.f;
        if (critLeft != null) leftWidth = left.getPaint().measureText(critLeft);
        if (critRight != null) rightWidth = left.getPaint().measureText(critRight);

        // Weights come from the measured text widths: widths of 20 and 10 give a left share of
        // about 0.67, leaving 0.33 for the right view.
        float leftWeight = leftWidth/(leftWidth + rightWidth);
        float rightWeight = 1.0f - leftWeight;

        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        left.setLayoutParams(leftLayoutParams);
        left.setGravity(Gravity.CENTER);
        int dpToPx = PhotoShopUtil.dpToPx(context, 4);
        left.setPadding(dpToPx, dpToPx, dpToPx, dpToPx);
        left.setBackgroundResource(R.drawable.chance_purple_light);
        left.setText(critLeft);

        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, rightWeight);
        right.setLayoutParams(rightLayoutParams);
        right.setGravity(Gravity.END);
        right.setText(critRight);
        right.setTextColor(Color.WHITE);

        rootLayout.addView(left);
        rootLayout.addView(right);

        return rootLayout;
    }

    @Override
    public void onClick(View v) {
        AnimationUtil.scaleClickAnimation(v);

        Gson gson = new Gson();
        // The serialised data is wrapped as {"result":{},"popupMessage":[{"data":...}]} so the
        // report can be passed on under the "craft_report_data" key.
        String replayDataString = String.format(Locale.getDefault(), "{\"result\":{},\"popupMessage\":[{\"data\":%s}]}", gson.toJson(data));

        Bundle arguments = new Bundle();
        arguments.putString("craft_report_data", replayDataString);
        appEventListener.showOtherFragment(-120, -1, arguments);

        // The popup closes after handing the report on to the listener.
        dismiss();
    }
}
