/*
 * Compact hero summary box for another player's profile. Every constructor inflates the same
 * layout into this view and finds the hero info container. setHero stores the hero and texts and
 * rebuilds the container as label/value rows in the order name, class, level and guild. The guild
 * row is added only when the hero has a guild name.
 */
package org.dravanex.android.mvc.view.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.Hero;
import org.dravanex.android.mvc.entity.Txt;

public class ProfileInfoBox extends RelativeLayout {

	private Context context;
	private LinearLayout heroInfoContainer;
	private Hero hero;
	private Txt txt;

	public ProfileInfoBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public ProfileInfoBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public ProfileInfoBox(Context context) {
		super(context);
		initViews(context);
	}

	@SuppressLint("NewApi")
	public ProfileInfoBox(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		// With attachToRoot set to true, the layout's views become children of this box, and
		// rootView is this box itself.
		View rootView = LayoutInflater.from(context).inflate(R.layout.another_player_preview_info_box, this, true);
		heroInfoContainer = (LinearLayout) rootView.findViewById(R.id.hero_profile_hero_info);
	}

	/**
	 * hero and txt must be non-null, because the name and level rows read both of them.
	 */
	public void setHero(Hero hero, Txt txt) {
		this.hero = hero;
		this.txt = txt;
		setData();
	}

	private void setData() {
		setupHeroInfoContainer();
	}

	private void setupHeroInfoContainer() {
		// Clears old rows first, so repeated setHero calls replace the rows instead of appending
		// to them.
		heroInfoContainer.removeAllViews();
		addHeroNameView();
		addHeroClassView();
		addLevelView();
		addGuildView();
	}

	private void addHeroClassView() {
		// The class label comes from the app-wide global text, not from the txt passed to setHero.
		String classStr = DravaNexApp.getInstance().getGlobalTxtEntity().getTxt().getText("class");
		heroInfoContainer.addView(getInfoView(classStr, hero.getHeroClassName()));
	}

	private void addHeroNameView() {
		heroInfoContainer.addView(getInfoView(txt.getText("name"), hero.getName()));
	}

	private void addLevelView() {
		heroInfoContainer.addView(getInfoView(txt.getText("level"), Integer.toString(hero.getLevel())));
	}

	private void addGuildView() {
		// The guild row is skipped when the name is null or empty.
		if (hero.getGuildName() != null && hero.getGuildName().length() > 0)
			heroInfoContainer.addView(getInfoView(txt.getText("guilds"), hero.getGuildName()));
	}

	/**
	 * Builds one row: the label is pinned left and the value is pinned right in the yellow text
	 * color. The row matches its parent's width and height inside the container.
	 */
	private RelativeLayout getInfoView(String name, String value) {
		RelativeLayout parentLayout = new RelativeLayout(context);

		TextView nameView = new TextView(context);
		RelativeLayout.LayoutParams nameViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameView.setText(name);
		nameViewParams.addRule(ALIGN_PARENT_LEFT);

		TextView valueView = new TextView(context);
		RelativeLayout.LayoutParams valueViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		valueView.setTextColor(getResources().getColor(R.color.tavern_merc_screen_yellow_text_color));
		valueView.setGravity(Gravity.RIGHT);
		valueView.setText(value);
		valueViewParams.addRule(ALIGN_PARENT_RIGHT);

		parentLayout.addView(nameView, nameViewParams);
		parentLayout.addView(valueView, valueViewParams);
		parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		return parentLayout;
	}
}
