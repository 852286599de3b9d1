/*
 * Lists battle log entries in a dialog, one inflated item per map entry in the map's iteration
 * order. The key is the round label and the value is rendered as formatted text. The map and
 * header are stored in the fragment arguments and read back in onCreate, so a recreated dialog
 * shows the same log. Each value is converted from BBCode to HTML, its color spans are rewritten
 * as font tags, and the result is parsed into a Spanned.
 */
package org.dravanex.android.mvc.view.battelground;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Map;

import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.kefirsf.bb.BBProcessorFactory;
import org.kefirsf.bb.TextProcessor;

public class BattleLogDialog extends AbstractInfoDialog {

    private Map<String, String> battleLogMap;

    private LinearLayout container;

    private String headerStr;

    private static final String ARG_LOG = "battleLog";
    private static final String ARG_HEADER = "header";

    public BattleLogDialog() {
    }

    public BattleLogDialog(Map<String, String> battleLogMap, String headerStr) {
        this.battleLogMap = battleLogMap;
        this.headerStr = headerStr;
        Bundle arguments = new Bundle();
        // The cast requires the map to implement Serializable, and otherwise it throws
        // ClassCastException.
        arguments.putSerializable(ARG_LOG, (Serializable) battleLogMap);
        arguments.putString(ARG_HEADER, headerStr);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the system recreates gets its log and header back from its arguments.
        battleLogMap = (Map<String, String>) getArguments().getSerializable(ARG_LOG);
        headerStr = getArguments().getString(ARG_HEADER);
    }

    @Override
    public int getLayoutId() {
        return R.layout.battle_log_view;
    }

    @Override
    public void initDialogUI(View view) {
        container = (LinearLayout) view.findViewById(R.id.battle_log_container);
    }

    @SuppressLint("InflateParams")
    @Override
    public void updateDialogUI() {
        // title comes from the superclass and is shown because isTitleVisible returns true.
        title.setText(headerStr);
        // With a null map, only the header is shown.
        if (battleLogMap != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            int i = 0;
            for (Map.Entry<String, String> entry : battleLogMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // The item is inflated without a parent and is attached afterwards with addView.
                View parentView = inflater.inflate(R.layout.battle_log_item, null);

                TextView round = (TextView) parentView.findViewById(R.id.battle_log_round);
                TextView info = (TextView) parentView.findViewById(R.id.battle_log_info);
                ImageView divider = (ImageView) parentView.findViewById(R.id.battle_log_divider);

                round.setText(key);

                TextProcessor textProcessor = BBProcessorFactory.getInstance().create();
                String process = textProcessor.process(value);
                // Html.fromHtml handles font color attributes, so the spans are rewritten. <span
                // style="color:red;"> first becomes <font color='red;"> and then <font
                // color='red'>. The ;" replacement applies anywhere in the text.
                String htmlText = process.replace("span style=\"color:", "font color='").replace(";\"", "'").replace("</span>", "</font>");
                Spanned fromHtml = Html.fromHtml(htmlText);
                info.setText(fromHtml, TextView.BufferType.SPANNABLE);

                // The last item hides its divider. With three entries, items 0 and 1 keep the
                // divider and item 2 loses it.
                if (i == battleLogMap.size() - 1) {
                    divider.setVisibility(View.GONE);
                }

                container.addView(parentView);
                i++;
            }
        }
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

}
