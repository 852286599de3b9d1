/*
 * Shows one province: its title, its description with one styled row per text line, and a button
 * that makes the map controller travel to a stored node. Callers supply the province, controller
 * and node through the setters before showing it. After the system recreates the dialog, the
 * province and node come back from the saved state and the controller from the hosting MapView
 * activity. A travel tap plays a press animation, then travels and dismisses 300 ms later.
 */
package org.dravanex.android.dialog.zoneinfo;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.mvc.controller.map.MapController;
import org.dravanex.android.mvc.entity.mapzone.MapZoneEntity;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class ProvinceInfoDialog extends AbstractInfoDialog implements View.OnClickListener {
	public static final String TAG = "province_info_dialog";
	
	private LinearLayout infoContainer;
	private Button travelBtn;
	private MapZoneEntity.MapObjects province;
	private MapController controller;
	private int nodeId;
	private int nodeType;
	private static final String PROVINCE = "province";
	private static final String NODE_ID = "nodeId";
	private static final String NODE_TYPE = "nodeType";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog that the system recreates gets its province and node back from its saved state,
		// and a controller from the map that showed it.
		if (savedInstanceState != null) {
			province = (MapZoneEntity.MapObjects) savedInstanceState.getSerializable(PROVINCE);
			nodeId = savedInstanceState.getInt(NODE_ID);
			nodeType = savedInstanceState.getInt(NODE_TYPE);
			controller = ((MapView) getActivity()).getController();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The province is stored as a Serializable so onCreate can cast it back when the dialog is
		// recreated.
		outState.putSerializable(PROVINCE, province);
		outState.putInt(NODE_ID, nodeId);
		outState.putInt(NODE_TYPE, nodeType);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.province_info_view;
	}

	@Override
	public void initDialogUI(View view) {
		infoContainer = (LinearLayout) view.findViewById(R.id.province_info_container);
		travelBtn = (Button) view.findViewById(R.id.province_travel_btn);
		travelBtn.setOnClickListener(this);
		travelBtn.setText(DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("travel"));
	}

	@Override
	public void updateDialogUI() {	
		if (province != null && title != null) {
			title.setText(province.getTitle());
		}
		
		// The pattern tries CRLF first, so "A\r\nB" gives two rows ("A", "B") rather than an empty
		// one between them; a description with no line breaks gives a single row.
		String[] description = province.getDescription().split("\r\n|\r|\n");	
		
		for (int i = 0; i < description.length; i++) {
			TextView textView = new TextView(getActivity());
			textView.setTextColor(getResources().getColor(R.color.TextColorOrdinary));
			textView.setGravity(Gravity.START);
			textView.setTypeface(Typeface.MONOSPACE);
			textView.setText(description[i]);
			textView.setTextSize(PhotoShopUtil.getScaledTextSize(getActivity(), 5.0f));
			// Every row after the first gets the divider background, so a one-line description
			// shows no divider.
			if (i != 0) {
				textView.setBackgroundResource(R.drawable.line_divider);
			}
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Rows are full width and wrap their height, with 8 dp below each one.
			params.bottomMargin = PhotoShopUtil.dpToPx(getActivity(), 8);
			textView.setLayoutParams(params);
			infoContainer.addView(textView);
		}

	}

	@Override
	protected boolean isTitleVisible() {
		return true;
	}
	
	public void setProvince(MapZoneEntity.MapObjects province) {
		this.province = province;
	}
	
	public void setController(MapController controller) {
		this.controller = controller;
	}
	
	public void setNode(int nodeId, int nodeType) {
		this.nodeId = nodeId;
		this.nodeType = nodeType;
	}

	@Override
	public void onClick(View view) {
		AnimationUtil.scaleClickAnimation(view);
		// The travel call and the dismiss run 300 ms later, after the press animation has had time
		// to play.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {	
				// The controller can be null if neither setController nor recreation supplied one;
				// the dialog then only closes.
				if (controller != null) {
					controller.travelTo(nodeId, nodeType);
				}
				dismiss();
			}
		}, 300);
	}

}
