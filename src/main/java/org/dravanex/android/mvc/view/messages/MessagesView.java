/*
 * Shows three message-category panels (private, system, tribune) and opens the matching message
 * list when one is tapped. The "messages" request is parsed by MessagesEntityParser into a
 * MessagesEntity. updateUI then routes each category to its panel by numeric type. Clicks send
 * that same type number in the "type" argument, so the panel a category fills and the list a tap
 * opens stay paired. initUI must run before updateUI, because updateUI writes into the panel
 * fields that initUI looks up.
 */
package org.dravanex.android.mvc.view.messages;

import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonElement;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.MessagesCategoryPanelCustomView;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.messages.MessagesEntityParser;
import org.dravanex.android.mvc.controller.messages.MessagesController;
import org.dravanex.android.mvc.entity.messages.MessagesEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;

public class MessagesView extends AbstractFragmentView<MessagesEntity, MessagesController> {

	/**
	 * Panels are looked up once in initUI and refilled on every updateUI, so they keep their last
	 * title and count between updates.
	 */
	private MessagesCategoryPanelCustomView privateMessages;
	private MessagesCategoryPanelCustomView systemMessages;
	private MessagesCategoryPanelCustomView tribuneMessages;

	@Override
	public String getViewTitle() {
		return model.getTxt().getText("title");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.messages_layout;
	}

	@Override
	public void initUI(View contentView) {
		privateMessages = (MessagesCategoryPanelCustomView) contentView.findViewById(R.id.private_messages);
		privateMessages.setOnClickListener(getOnClickListener());

		systemMessages = (MessagesCategoryPanelCustomView) contentView.findViewById(R.id.system_messages);
		systemMessages.setOnClickListener(getOnClickListener());

		tribuneMessages = (MessagesCategoryPanelCustomView) contentView.findViewById(R.id.tribune_messages);
		tribuneMessages.setOnClickListener(getOnClickListener());
	}

	@Override
	public int getBackgroundResource() {
		return R.drawable.bg_inventory;
	}

	@Override
	public String[] getRequestParams() {
		return new String[]{"messages"};
	}

	@Override
	public void updateUI() {
		// Only the categories present in the model are drawn, so a panel whose type is absent
		// keeps whatever it showed before.
		MessagesEntity.Category[] messageCategories = model.getCategories();
		for (MessagesEntity.Category category : messageCategories) {
			updateCategoryMessageCount(category);
		}
	}

	/**
	 * Picks the panel by category type: 1 is private, 2 is system and 101 is tribune, and any
	 * other type is ignored with no default branch. The panel gets the category's name, its unread
	 * count and a type-specific drawable. The model's text entity is set first so the panel has
	 * its texts before initializePanelData runs.
	 */
	private void updateCategoryMessageCount(MessagesEntity.Category category) {
		int messagesCount = category.getUnreadMessages();
		String title = category.getCategoryName();

		switch (category.getCategoryType()) {

			case 1:
				// Private messages
				privateMessages.setTxt(model.getTxt());
				privateMessages.initializePanelData(title, messagesCount, R.drawable.messages_private_panel);
				break;
			case 2:
				// System messages
				systemMessages.setTxt(model.getTxt());
				systemMessages.initializePanelData(title, messagesCount, R.drawable.messages_system_panel);
				break;
			case 101:
				// Tribune messages
				tribuneMessages.setVisibility(View.VISIBLE);
				tribuneMessages.setTxt(model.getTxt());
				tribuneMessages.initializePanelData(title, messagesCount, R.drawable.messages_tribune_panel);
				break;
		}
	}

	@Override
	public AbstractEntityParser<MessagesEntity> getParser(JsonElement configResponseElement) {
		return new MessagesEntityParser(configResponseElement);
	}

	@Override
	public MessagesController getController() {
		return new MessagesController(this);
	}

	@Override
	public boolean getIsHeaderHidden() {
		return false;
	}

	/**
	 * One listener is shared by all three panels and tells them apart by view id. Taps do nothing
	 * while canPerformClick() is false. Private and system open the same target with type 1 or 2.
	 * Tribune opens a different target with type 101.
	 */
	private View.OnClickListener getOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean canPerformClick = canPerformClick();
				if (canPerformClick) {
					AnimationUtil.scaleClickAnimation(v, 1.0f, 1.05f, 1.0f, 1.05f);
					Bundle args = new Bundle();
					switch (v.getId()) {
						case R.id.private_messages:
							args.putInt("type", 1);
							appEventListener.showOtherFragment(-106, -1, args);
							break;
						case R.id.system_messages:
							args.putInt("type", 2);
							appEventListener.showOtherFragment(-106, -1, args);
							break;
						case R.id.tribune_messages:
							args.putInt("type", 101);
							appEventListener.showOtherFragment(-107, -1, args);
							break;
					}
				}
			}
		};
	}
}
