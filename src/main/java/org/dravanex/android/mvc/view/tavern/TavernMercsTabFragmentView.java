/*
 * Shows the tavern's mercenaries with a countdown until new ones arrive and the price of an early
 * refresh. A TavernMercsEntity reaching updateReceived becomes the model, and updateUI then copies
 * its merc array into the mercs field, restarts the countdown, fills the header texts and installs
 * a fresh MercsAdapter that builds each row from that same array. When the countdown ends,
 * onTimerFinished asks the controller to reload the tavern, and tapping the refresh area asks it
 * for a paid refresh, so each answer returns through updateReceived. Tapping a row opens another
 * screen, passing the row position.
 */
package org.dravanex.android.mvc.view.tavern;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.Map;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.HeroView;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.tavern.TavernMercsEntityParser;
import org.dravanex.android.mvc.controller.tavern.TavernController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.tavern.TavernMercsEntity;
import org.dravanex.android.mvc.entity.tavern.TavernMercsEntity.Merc;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.ImageUtil;
import org.dravanex.android.utils.SkillsUtils;
import org.dravanex.android.utils.TimerListener;
import org.dravanex.android.utils.TimerUtil;

public class TavernMercsTabFragmentView extends AbstractFragmentView<TavernMercsEntity, TavernController> implements
		View.OnClickListener,
		TimerListener,
		AdapterView.OnItemClickListener {

	private ListView mercsListView;
	private TextView timeUntilNewView;
	private TextView timerView;
	/**
	 * Countdown from TimerUtil that reports back through onTimerFinished; only the latest one is
	 * kept, since updateUI cancels the old one before creating another.
	 */
	private CountDownTimer timer;
	private TextView costView;
	private RelativeLayout refreshLayout;
	/**
	 * Shared with MercsAdapter, which indexes it by row position; replaced on every updateUI, and
	 * null or empty means no rows.
	 */
	private TavernMercsEntity.Merc[] mercs;

	public String getViewTitle() {
		return null;
	}

	public int getViewLayoutId() {
		return R.layout.tavern_mercs_layout;
	}

	/**
	 * Reads the outer mercs field directly rather than holding its own copy, so a new adapter is
	 * set whenever that field changes.
	 */
	private class MercsAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public MercsAdapter() {
			super();
			// Needs the fragment attached to an activity, since getActivity supplies the inflater
			// service.
			inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			// A null array counts as zero rows, so a model without mercs gives an empty list
			// rather than a failure.
			return mercs != null ? mercs.length : 0;
		}

		public Object getItem(int position) {
			return mercs[position];
		}

		public long getItemId(int position) {
			// The id is the position, which onItemClick forwards as the merc index.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflate only when there is no recycled row; a reused row keeps whatever the previous
			// merc set, so every child below is written again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tavern_merc_item, parent, false);
			}

			HeroView heroView = (HeroView) convertView.findViewById(R.id.merc_hero_icon);
			updateMercView(heroView, position, parent);

			TextView heroName = (TextView) convertView.findViewById(R.id.hero_name);
			Merc merc = (Merc) getItem(position);
			heroName.setText(merc.getName());

			TextView mercLevel = (TextView) convertView.findViewById(R.id.merc_level);
			mercLevel.setText(Integer.toString(merc.getLevel()));

			TextView mercBaseAttributeOne = (TextView) convertView.findViewById(R.id.base_attribute_one);
			TextView mercBaseAttributeTwo = (TextView) convertView.findViewById(R.id.base_attribute_two);

			ImageView attributeImageOne = (ImageView) convertView.findViewById(R.id.attribute1_img);
			ImageView attributeImageTwo = (ImageView) convertView.findViewById(R.id.attribute2_img);

			// Skills
			setupSkillsInfo(convertView, position);

			setBaseAttribute(
					mercBaseAttributeOne,
					mercBaseAttributeTwo,
					attributeImageOne,
					attributeImageTwo,
					mercs[position].getBaseAttrMap());

			ImageView heroClassImage = (ImageView) convertView.findViewById(R.id.hero_class_img);
			heroClassImage.setImageResource(getHeroClassId(merc.getHeroClass()));

			return convertView;
		}

		/**
		 * Maps class numbers 1 to 4 to their icons; any other value returns 0.
		 */
		private int getHeroClassId(int heroClass) {
			int id = 0;
			switch (heroClass) {
				case 1:
					id = R.drawable.skill_adventurer;
					break;
				case 2:
					id = R.drawable.skill_ranger;
					break;
				case 3:
					id = R.drawable.skill_warrior;
					break;
				case 4:
					id = R.drawable.skill_mystic;
					break;
			}

			return id;
		}

		private void setupSkillsInfo(View convertView, int position) {
			ImageView skillIconOne = (ImageView) convertView.findViewById(R.id.skill1_icon);
			ImageView skillIconTwo = (ImageView) convertView.findViewById(R.id.skill2_icon);
			ImageView skillIconThree = (ImageView) convertView.findViewById(R.id.skill3_icon);
			TextView skillValueOne = (TextView) convertView.findViewById(R.id.skill1_value);
			TextView skillValueTwo = (TextView) convertView.findViewById(R.id.skill2_value);
			TextView skillValueThree = (TextView) convertView.findViewById(R.id.skill3_value);

			Merc merc = (Merc) getItem(position);
			Merc.ActiveSkill[] skills = merc.getActiveSkills();

			// Three fixed slots: slot n shows skills[n-1] when the merc has that many, so with two
			// skills the third icon and value are hidden, and any skills past the third are not
			// shown.
			if (skills.length > 0) {
				setupSkill(skills[0], skillIconOne, skillValueOne);
			}
			else {
				skillIconOne.setVisibility(View.INVISIBLE);
				skillValueOne.setVisibility(View.INVISIBLE);
			}

			if (skills.length > 1) {
				setupSkill(skills[1], skillIconTwo, skillValueTwo);
			}
			else {
				skillIconTwo.setVisibility(View.INVISIBLE);
				skillValueTwo.setVisibility(View.INVISIBLE);
			}

			if (skills.length > 2) {
				setupSkill(skills[2], skillIconThree, skillValueThree);
			}
			else {
				skillIconThree.setVisibility(View.INVISIBLE);
				skillValueThree.setVisibility(View.INVISIBLE);
			}
		}

		private void setupSkill(Merc.ActiveSkill activeSkill, ImageView skillIcon, TextView skillLevel) {
			// Recycled rows may have hidden these views for a merc with fewer skills
			skillIcon.setVisibility(View.VISIBLE);
			skillLevel.setVisibility(View.VISIBLE);

			Bitmap skillIconBitmap = SkillsUtils.getSkill(getActivity(), activeSkill.getId());
			skillIcon.setImageBitmap(skillIconBitmap);

			String skillLevelAsString = String.valueOf(activeSkill.getInfo().getLevel());
			skillLevel.setText(skillLevelAsString);
		}

		/**
		 * Fills the portrait with health and spirit as max/current pairs plus name, ids and avatar
		 * head, and marks every row as selected.
		 */
		private void updateMercView(HeroView mercView, int position, ViewGroup parent) {
			Merc person = (Merc) getItem(position);
			int maxHelath = person.getHitPoints().getMax();
			int currentHelath = person.getHitPoints().getCurrent();
			int maxSpirit = person.getSpirit().getMax();
			int currentSpirit = person.getSpirit().getCurrent();
			String heroName = person.getName();
			int pcId = person.getPcId();
			int pcType = person.getPcType();

			mercView.setHealth(maxHelath, currentHelath);
			mercView.setSpirit(maxSpirit, currentSpirit);
			mercView.setHeroName(heroName);
			mercView.setPcId(pcId);
			mercView.setPcType(pcType);
			mercView.setHeroImage(ImageUtil.getHeroHead(person.getAvatar()));
			mercView.setIsSelected(true);
		}

		/**
		 * The map's own iteration order decides placement: the first entry goes to the first text
		 * and icon, later entries to the second pair; a null map leaves the views unchanged.
		 */
		private void setBaseAttribute(TextView textViewOne, TextView textViewTwo, ImageView imageViewOne, ImageView imageViewTwo, Map<String, Integer> map) {
			if(map != null) {
				int i = 0;
				for (Map.Entry<String, Integer> entry : map.entrySet()) {
					if(i == 0) {
						textViewOne.setText(Integer.toString(entry.getValue()));
						setBaseAttributeIcon(imageViewOne, entry.getKey());
						i++;
					} else {
						textViewTwo.setText(Integer.toString(entry.getValue()));
						setBaseAttributeIcon(imageViewTwo, entry.getKey());
					}
				}
			}
		}

		/**
		 * Exact, case-sensitive name matches; a name matching none of the five leaves the resource
		 * id at 0.
		 */
		private void setBaseAttributeIcon(ImageView textView, String baseAttribute) {
			int icon = 0;
			if(baseAttribute.equals("vitality")) {
				icon = R.drawable.vitality_tavern;
			}
			if(baseAttribute.equals("strength")) {
				icon = R.drawable.strenght_tavern;
			}
			if(baseAttribute.equals("intelligence")) {
				icon = R.drawable.inteligence_tavern;
			}
			if(baseAttribute.equals("agility")) {
				icon = R.drawable.agility_tavern;
			}
			if(baseAttribute.equals("dexterity")) {
				icon = R.drawable.dexterity_tavern;
			}
			textView.setImageResource(icon);
		}
	}

	public void initUI(View contentView) {
		mercsListView = (ListView) contentView.findViewById(R.id.tavern_mercs_list);
		mercsListView.setOnItemClickListener(this);

		timeUntilNewView = (TextView) contentView.findViewById(R.id.tavern_time_until_new);
		timerView = (TextView) contentView.findViewById(R.id.tavern_mercs_timer);
		costView = (TextView) contentView.findViewById(R.id.tavern_mercs_refresh_cost);

		refreshLayout = (RelativeLayout) contentView.findViewById(R.id.refresh_layout);
		refreshLayout.setOnClickListener(this);
	}

	public int getBackgroundResource() {
		return 0;
	}

	public String[] getRequestParams() {
		String[] params = {"tavern"};
		return params;
	}

	/**
	 * Called after each model update; the order matters because the adapter created below reads
	 * the mercs field set on the first line.
	 */
	public void updateUI() {
		mercs = model.getMercs();

		// Without this cancel an older countdown would keep ticking on the same text view and
		// could trigger a second reload.
		if (timer != null) {
			timer.cancel();
		}

		timer = TimerUtil.getTimer(model.getTimer(), timerView, this);
		timeUntilNewView.setText(model.getTxt().getText("timeUntilNew"));
		// The refresh price is an int shown as plain decimal digits.
		costView.setText(String.format("%d", model.getRefreshPrice()));

		mercsListView.setAdapter(new MercsAdapter());

		// The empty message reuses the server-supplied text, keyed by the same lookup as the
		// header text.
		if (mercs == null || mercs.length == 0) {
			showEmptyViewMsg(model.getTxt().getText("noMercs"));
		} else {
			hideEmptyViewMsg();
		}
	}

	public AbstractEntityParser<TavernMercsEntity> getParser(JsonElement configResponseElement) {
		return new TavernMercsEntityParser(configResponseElement);
	}

	public TavernController getController() {
		return new TavernController(this);
	}

	public boolean getIsHeaderHidden() {
		return true;
	}

	/**
	 * canPerformClick gates both the animation and the action, so a rejected tap gives no visual
	 * feedback either.
	 */
	public void onClick(View v) {
		if (canPerformClick()) {
			AnimationUtil.scaleClickAnimation(v);
			if (v.getId() == R.id.refresh_layout) {
				controller.refreshTavernWithDimonds();
			}
		}
	}

	/**
	 * Reloads with the same request parameters used for the tab, and the reply comes back through
	 * updateReceived.
	 */
	public void onTimerFinished() {
		controller.refreshTaver(getRequestParams());
	}

	/**
	 * The base class handles the update first; only a tavern merc entity replaces the model and
	 * redraws, and other entity types stop after the base handling.
	 */
	public void updateReceived(BaseEntity model) {
		super.updateReceived(model);
		if (model instanceof TavernMercsEntity) {
			this.model = (TavernMercsEntity) model;
			updateUI();
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		if (timer != null) {
		}
	}

	/**
	 * The position doubles as the index into mercs, so the opened screen can locate the same merc
	 * as long as the array is not replaced in between.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (canPerformClick()) {
			Bundle args = new Bundle();
			args.putInt("mercPosition", position);
			appEventListener.showOtherFragment(-101, -1, args);
		}
	}

	@Override
	public void onDestroy() {
		// Cancelled before the base teardown so a countdown finishing after destruction cannot
		// call the controller for a view that is gone.
		if (timer != null) {
			timer.cancel();
		}

		super.onDestroy();
	}

}
