/*
 * Panel showing a message category title and an unread count over a chosen background, built by
 * inflating a layout into itself and finding its two text views. setTxt must run before
 * initializePanelData receives a positive count, because the count text is formatted with the
 * string setTxt loads.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dravanex.android.R;
import org.dravanex.android.mvc.entity.Txt;

public class MessagesCategoryPanelCustomView extends RelativeLayout {

    private TextView title;
    private TextView message;

    private String countFormat;
    private String noNewMessages;

    public MessagesCategoryPanelCustomView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        inflate(context, R.layout.messages_category_panel, this);
        title = (TextView) findViewById(R.id.message_category_title);
        message = (TextView) findViewById(R.id.unread_message_count);
    }

    public void initializePanelData(final String titleText, final int messageCount,
                                    final int backgroundResourse) {
        setTitle(titleText);
        setMessageCount(messageCount);
        setPanelBackground(backgroundResourse);
    }

    public void setTxt(final Txt txt) {
        countFormat = txt.getText("messages_count");
        noNewMessages = txt.getText("no_new_messages");
    }

    private void setTitle(final String titleText) {
        if (title != null && titleText != null) {
            title.setText(titleText);
        }
    }

    /**
     * A positive count is shown bold in the unread colour with a glow; otherwise only the text
     * changes, so styling left by an earlier positive count stays.
     */
    private void setMessageCount(final int count) {
        if (message != null) {
            if (count > 0) {
                message.setTextColor(getResources().getColor(R.color.messages_unread_color));
                // The count is passed as a String, so the loaded format needs a placeholder that
                // accepts a string, such as %s.
                message.setText(String.format(countFormat, String.valueOf(count)));
                message.setTypeface(message.getTypeface(), Typeface.BOLD);
                message.setShadowLayer(3, 0, 0, getResources().getColor(
                        R.color.messages_unread_glow_color));
            } else {
                message.setText(noNewMessages);
            }
        }
    }

    private void setPanelBackground(final int resourse) {
        setBackgroundResource(resourse);
    }
}
