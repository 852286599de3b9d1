/*
 * Shows the messages of one conversation as chat bubbles and lets the user reply. initArguments
 * reads userId, userName and type, and getRequestParams turns them into the request whose parsed
 * MessagesEntity becomes the model. updateUI and updateReceived then push
 * model.getInGameMessages() into the list adapter. The send button picks a controller call from
 * messagesType and the model's user id, and updateReceived clears the input whenever any update
 * arrives. The inner adapter places each bubble left or right and picks its background by
 * category, sender and read flag, and it turns guild invitations into a confirm dialog that calls
 * controller.guildJoin.
 */
package org.dravanex.android.mvc.view.messages;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.dravanex.android.DravaNexApp;
import org.dravanex.android.R;
import org.dravanex.android.adapter.AbstractBaseAdapter;
import org.dravanex.android.custom.widgets.AndroidBug5497Workaround;
import org.dravanex.android.dialog.ConfirmDialog;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.messages.ConversationMessagesParser;
import org.dravanex.android.mvc.controller.messages.ConversationMessagesController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.messages.MessagesEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.AnimationUtil;
import org.dravanex.android.utils.PhotoShopUtil;

public class ConversationMessagesView extends AbstractFragmentView<MessagesEntity, ConversationMessagesController> {

    /**
     * Set only by initArguments; it decides the title, the request parameters, the send route and
     * which controller call the send button makes.
     */
    private int messagesType;
    /**
     * Zero when the caller passed only a name, as the search list in ConversationsView does;
     * getRequestParams then asks by userName instead.
     */
    private long userId;
    private String userName;

    private ListView conversationMessages;
    private EditText messageInput;
    private Button sendButton;
    private View sendPanel;
    private AndroidBug5497Workaround androidBug5497Workaround;

    @Override
    public String getViewTitle() {
        // Type 101 uses fixed text. Type 1 prefers the userName argument and falls back to the
        // model's user name when the argument is null or empty. Any other type starts from the
        // "messages" text and switches to the first message's sender once at least one message
        // exists.
        String title;
        if (messagesType == 101) {
            title = model.getTxt().getText("tribune_messages");
        } else if (messagesType == 1) {
            title = (userName != null && userName.length() > 0 ? userName : model.getUserName());
        } else {
            title = model.getTxt().getText("messages");
            MessagesEntity.BasicMessage[] messages = model.getInGameMessages();
            if (messages != null && messages.length > 0) {
                MessagesEntity.BasicMessage message = messages[0];
                title = message.getSenderName();
            }
        }
        return title;
    }
    
    @Override
    public int getViewLayoutId() {
        return R.layout.conversation_messages_layout;
    }

    /**
     * Must run before updateUI, which reads sendButton and sendPanel assigned here.
     */
    @Override
    public void initUI(View view) {
        buildingRamk.setImageResource(R.drawable.ramk_2_messages);
        buildingRamkBottom.setVisibility(View.INVISIBLE);
        
        conversationMessages = (ListView) view
                .findViewById(R.id.conversations_messages);
        conversationMessages.setAdapter(new ConversationMessagesAdapter(
                getActivity()));
        
        sendPanel = view.findViewById(R.id.send_message_panel);
        
        messageInput = (EditText) view.findViewById(R.id.send_input);
        sendButton = (Button) view.findViewById(R.id.send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The click gate comes first, so a blocked click neither animates nor sends.
            	boolean canPerformClick = canPerformClick();
            	if (canPerformClick) {
            	    AnimationUtil.scaleClickAnimation(view);
            		String message = messageInput.getText().toString();
            		// Type 101 goes to the guild. A loaded model with a nonzero user id sends by
            		// name and id. Otherwise only the userName argument is used, which covers a
            		// view opened by name from the search list. The text is sent exactly as typed.
            		if (messagesType == 101) {
            			controller.sendMessageToGuild(message);
            		} else if (model != null && model.getUserId() != 0) {
            		    controller.sendMessageToPlayer(model.getUserName(), model.getUserId(), message);
            		} else {
            		    controller.sendMessageToPlayer(userName, message);
            		}
            	}
            }
        });
    }
    
            
    @Override
    protected void showEmptyViewMsg(String msg) {
        emptyView.setText(msg);
        emptyView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public int getBackgroundResource() {
    	return R.drawable.bg_inventory;
    }
    
    /**
     * Bundle getters return 0 or null for absent keys, so a caller that passes only userName
     * leaves userId at 0 and messagesType at 0.
     */
    @Override
    protected void initArguments(Bundle arguments) {
        userId = arguments.getLong("userId");
        userName = arguments.getString("userName");
        messagesType = arguments.getInt("type");
    }

    /**
     * Builds a flat key/value array after the leading "messages". For example, type 1 with userId
     * 0 and userName "Ann" gives {"messages","userName","Ann","type","1"}, while type 1 with
     * userId 42 sends "userId","42". Type 2 sends an empty userId, type 101 sends no userId, and
     * any other type sends the literal "NaN".
     */
    @Override
    public String[] getRequestParams() {
        String[] reqParams;
        
        switch (messagesType) {
            case 1:
                if (userId == 0 && userName != null) {
                    reqParams = new String[] { "messages", "userName", userName,
                            "type", String.valueOf(messagesType) };
                } else {
                    reqParams = new String[] { "messages", "userId", String.valueOf(userId),
                            "type", String.valueOf(messagesType) };
                }
                break;
            case 2:
                reqParams = new String[] { "messages", "userId", "",
                        "type", String.valueOf(messagesType) };
                break;
            case 101:
                reqParams = new String[]{"messages", "type", String.valueOf(messagesType) };
                break;
            default:
                reqParams = new String[] { "messages", "userId", String.valueOf("NaN"),
                        "type", String.valueOf(messagesType) };
                break;
        }
            
        return reqParams;
    }

    @Override
    public void updateUI() {
    	refreshList();
    	// This only hides the send panel. Nothing in this class shows it again.
    	if (!model.isCanSendMessage()) {
    		sendPanel.setVisibility(View.GONE);
    	}

    	sendButton.setText(model.getTxt().getText("send"));
    }

    /**
     * A null array shows the "no_msg" text. A non-empty array hides the empty view. An empty but
     * non-null array clears the list and leaves the empty view as it was.
     */
    private void refreshList() {
    	MessagesEntity.BasicMessage[] messages = model.getInGameMessages();
        if (messages != null) {
            ((ConversationMessagesAdapter) conversationMessages.getAdapter())
                    .setItems(Arrays.asList(messages));
            if (messages.length > 0) {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            showEmptyViewMsg(model.getTxt().getText("no_msg"));
        }
    }

    @Override
    public AbstractEntityParser<MessagesEntity> getParser(JsonElement jsonElement) {
        return new ConversationMessagesParser(jsonElement);
    }
    
    @Override
    public ConversationMessagesController getController() {
        return new ConversationMessagesController(this);
    }
    
    @Override
    public boolean getIsHeaderHidden() {
        return false;
    }
    
    /**
     * Each resume creates a new workaround object, and onPause detaches its layout listener, so
     * the two calls stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        androidBug5497Workaround = new AndroidBug5497Workaround(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        androidBug5497Workaround.removeAttachedGlobalLayoutListener();
    }


    /**
     * The input is cleared for every update, whether or not it carries messages. The model is
     * replaced only for a MessagesEntity, and the list is refreshed only when that entity has
     * messages.
     */
    @Override
    public void updateReceived(BaseEntity baseEntity) {
        super.updateReceived(baseEntity);

        if (messageInput != null) {
            messageInput.setText("");
        }

        if (baseEntity != null && baseEntity instanceof MessagesEntity) {
            model = (MessagesEntity) baseEntity;
            if (model.getInGameMessages() != null) {
                refreshList();
            }
        }
    }

    private class ConversationMessagesAdapter extends
            AbstractBaseAdapter<MessagesEntity.BasicMessage> {

        public ConversationMessagesAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are never selectable as list items. Invitation taps are caught by a listener on the
         * message TextView instead.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        /**
         * Inflation and findViewById happen only for new rows. Recycled rows reuse the holder
         * stored in the view tag, and every field is rewritten in updateViewInformation.
         */
        @Override
        protected View getView(int position, View convertView,
                ViewGroup parent, LayoutInflater inflater) {

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.conversation_messages_list_item_layout,
                        null);
                MessageViewHolder holder = new MessageViewHolder();
                holder.sender = (TextView) convertView
                        .findViewById(R.id.message_sender);
                holder.date = (TextView) convertView
                        .findViewById(R.id.message_date);
                holder.message = (TextView) convertView
                        .findViewById(R.id.message_text);

                convertView.setTag(holder);
            }

            MessageViewHolder holder = (MessageViewHolder) convertView
                    .getTag();
            updateViewInformation(position, holder);
            return convertView;
        }

        private void updateViewInformation(final int position,
                MessageViewHolder holder) {
            final MessagesEntity.BasicMessage message = getItem(position);

            // Recycled rows may still show a sender from an earlier item, so it is hidden first,
            // and only the branch for other players' category 101 messages shows it.
            holder.sender.setVisibility(View.GONE);
            switch (message.getMessageCategoryType()) {
            case 101:
            	String sender = message.getSenderName();
                // Messages whose sender equals the hero's name are treated as the user's own and
                // drawn on the right in blue. All other senders go on the left in green, with
                // their name shown.
                if (sender.equals(DravaNexApp.getInstance().getUiEntity().getHero().getName())) {
                    setMessageLayout(holder, Gravity.RIGHT, R.drawable.message_blue_bubble);
                } else {
                	holder.sender.setVisibility(View.VISIBLE);
                	setMessageLayout(holder, Gravity.LEFT, R.drawable.message_green_bubble);
                }
                holder.sender.setText(sender);
                break;

            case 1:
                // Received messages go on the left with a bubble chosen by the read flag, and sent
                // ones go on the right in blue.
                if (message.isReceive()) {
                	int messageBG = getSeenImage(message.isRead());
                    setMessageLayout(holder, Gravity.LEFT, messageBG);
                } else {
                    setMessageLayout(holder, Gravity.RIGHT, R.drawable.message_blue_bubble);
                }
                break;

            case 2:
                // Category 2 changes only the background and the click listener and leaves the
                // position rules alone.
                int messageBG = getSeenImage(message.isRead());
                holder.message.setBackgroundResource(messageBG);
                if (message.isGuildInvitation()) {
                    // The listener is set or cleared on every bind, so a recycled row never keeps
                    // an invitation handler from an earlier item.
                    holder.message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        	boolean canPerformClick = canPerformClick();
                        	if (canPerformClick) {
                                AnimationUtil.scaleClickAnimation(v, 1f, 0.9f, 1f, 0.9f);
                        		String invitationMessage = parseMessage(message.getMessageHtml());
                        		int guildId = message.getAllianceId();
                        		// Nothing opens when no quoted text follows the join tag.
                        		if (invitationMessage != null) {
                        			showConfirmationDialog(invitationMessage, guildId);
                        		}
                        	}
                        }

                    });
                } else {
                    holder.message.setOnClickListener(null);
                }
                break;
            }

            holder.message.setText(message.getMessage());
            String dateInfo = getMessageDate(message.getDate(), message.getTime());
            holder.date.setText(dateInfo);
        }

		/**
		 * The positive button joins the guild whose id came from the tapped message. The text is
		 * applied in updateDialogUI.
		 */
		private void showConfirmationDialog(final String message, final int guildId) {
			ConfirmDialog confirmDialog = new ConfirmDialog() {
                @Override
                public void positiveBtnAction() {
                    controller.guildJoin(guildId);
                }

                @Override
                public void updateDialogUI() {
                    setMsg(message);
                }
            };
            confirmDialog.show(fragmentManager(), "confirmJoin");
		}

		// Returns the first single-quoted text after the guild join tag, or null if there is none.
		private String parseMessage(String message) {
			String col = "doGuildJoin";
			// If the tag is missing, i is -1 and the quote search starts at index 0. For
			// "...doGuildJoin(7,'Join us?')", from lands on the quote before J and to on the quote
			// after ?, so the result is "Join us?".
			int i = message.indexOf(col);
			int from = message.indexOf('\'', i+1);
			int to = message.indexOf('\'', from+1);
			String invitationMsg = null;
			// When there is no second quote, to is -1, this test fails and null is returned.
			if (from < to) {
				invitationMsg = message.substring(from+1, to);
			}

			return invitationMsg;
		}

        /**
         * The message date is compared as text with today's date in yyyy-MM-dd form. On the same
         * day only the time is shown. On any other day the result is the date, a space, then the
         * time.
         */
        private String getMessageDate(String date, String time) {
        	DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        	String currentDay = df.format(new Date());
        	if (!currentDay.equals(date)) {
        		time = date + " " + time;
        	} 
			return time;
		}
        
        /**
         * Gravity aligns the sender and date text with the bubble side chosen here.
         */
        private void setMessageLayout(MessageViewHolder holder, int gravity, int backgroundRes) {
        	
        	RelativeLayout.LayoutParams layoutParams = getMessageLayoutParams(holder, gravity);
            holder.message.setLayoutParams(layoutParams);
            holder.message.setBackgroundResource(backgroundRes);
            holder.sender.setGravity(gravity);
            holder.date.setGravity(gravity);
        }

		/**
		 * The params object belongs to a recycled view, so the rule for the opposite side is
		 * cleared before the new side is set. Without that, both parent alignments could stay
		 * active. The 50 dp margin goes on the side away from the bubble.
		 */
		private RelativeLayout.LayoutParams getMessageLayoutParams(MessageViewHolder holder, int gravity) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.message.getLayoutParams();
			int marginInPixels = PhotoShopUtil.dpToPx(getActivity(), 50);
			if (gravity == Gravity.LEFT) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
				layoutParams.setMargins(0, 0, marginInPixels, 0);
            } else {
            	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				layoutParams.setMargins(marginInPixels, 0, 0, 0);
            }
			return layoutParams;
		}
        
		/**
		 * Read messages get the green bubble and unread ones the gray bubble.
		 */
		private int getSeenImage(boolean isRead) {
            return (isRead ? R.drawable.message_green_bubble : R.drawable.message_gray_bubble);
        }
    }
    
    private static class MessageViewHolder {
        TextView sender;
        TextView date;
        TextView message;
    }
}
