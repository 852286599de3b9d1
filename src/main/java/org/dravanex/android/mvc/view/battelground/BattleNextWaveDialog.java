/*
 * Shows a dialog that lists the enemies of the coming wave, one block per enemy with avatar, name
 * with rarity, level and difficulty. The enemies and the text source travel in the fragment
 * arguments so that onCreate can restore them. initDialogUI finds the container and updateDialogUI
 * fills it, so the container lookup must happen before filling. Touching outside the dialog closes
 * it.
 */
package org.dravanex.android.mvc.view.battelground;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.dialog.AbstractInfoDialog;
import org.dravanex.android.dialog.description.DescriptionViewFactory;
import org.dravanex.android.mvc.entity.Txt;
import org.dravanex.android.utils.PhotoShopUtil;

public class BattleNextWaveDialog extends AbstractInfoDialog {
	private BattleGroundEntity.EnemiesTooltip[] enemiesTooltips;
	private LinearLayout enemiesContainer;
	private Txt txt;

	private static final String ARG_ENEMIES = "enemiesTooltips";
	private static final String ARG_TXT = "txt";

	/**
	 * Empty constructor used when the framework recreates the fragment. State then comes only from
	 * the arguments, so the dialog must first have been built with the two-argument constructor.
	 */
	public BattleNextWaveDialog() {
	}

	public BattleNextWaveDialog(BattleGroundEntity.EnemiesTooltip[] enemiesTooltips, Txt txt) {
		this.enemiesTooltips = enemiesTooltips;
		this.txt = txt;
		Bundle arguments = new Bundle();
		// Both values are stored as Serializable, so the tooltip array and Txt must serialize for
		// the arguments to survive recreation.
		arguments.putSerializable(ARG_ENEMIES, enemiesTooltips);
		arguments.putSerializable(ARG_TXT, txt);
		setArguments(arguments);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog that the system recreates gets its enemies and texts back from its arguments.
		enemiesTooltips = (BattleGroundEntity.EnemiesTooltip[]) getArguments().getSerializable(ARG_ENEMIES);
		txt = (Txt) getArguments().getSerializable(ARG_TXT);
	}

	@Override
	public int getLayoutId() {
		return R.layout.next_wave_info_layout;
	}

	@Override
	public void initDialogUI(View view) {
		enemiesContainer = (LinearLayout) view.findViewById(R.id.battle_next_wave_container);
	}

	@SuppressLint("InflateParams")
	@Override
	public void updateDialogUI() {
		if (enemiesTooltips == null || enemiesTooltips.length == 0) {
			return;
		}

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < enemiesTooltips.length; i++) {
			BattleGroundEntity.EnemiesTooltip enemiesTooltip = enemiesTooltips[i];
			View parentView = inflater.inflate(R.layout.enemy_tooltip_layout, null);
			final ImageView imageView = (ImageView) parentView.findViewById(R.id.enemy_image);
			LinearLayout enemyInfoContainerView = (LinearLayout) parentView.findViewById(R.id.enemy_info_container);

			if (i != 0) {
				parentView.setBackgroundResource(R.drawable.line_divider);
			}
			
			// The avatar is sized to the creature block dimensions computed for this activity.
			int width = PhotoShopUtil.getCreatureBlockWidth(getActivity());
			int height = PhotoShopUtil.getCreatureBlockHeight(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			imageView.setLayoutParams(params);

			BitmapDrawable image = DravaNexApp.getInstance().getImageUtil().getImage(enemiesTooltip.getAvatar());

			imageView.setImageDrawable(image);

			// Row labels come from txt under the keys name, level and difficulty; level and
			// difficulty are shown as decimal strings.
			LinearLayout nameInfoRow = DescriptionViewFactory.getInfoRowWithRarity(getActivity(), txt.getText("name"), enemiesTooltip.getName(), enemiesTooltip.getRarity());
			enemyInfoContainerView.addView(nameInfoRow);

			LinearLayout levelInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("level"), Integer.toString(enemiesTooltip.getLevel()), false, false);
			enemyInfoContainerView.addView(levelInfoRow);

			LinearLayout difficultyInfoRow = DescriptionViewFactory.getInfoRow(getActivity(), txt.getText("difficulty"), Integer.toString(enemiesTooltip.getDifficulty()), false, false);
			enemyInfoContainerView.addView(difficultyInfoRow);

			enemiesContainer.addView(parentView);
		}
	}

	@Override
	public boolean isCanceledOnTouchOutside() {
		return true;
	}
}
