/*
 * Popup that shows a signed amount and closes itself two seconds after being shown. setPrice
 * builds the text and showAtLocation writes it into the layout's popup_price view, so the price
 * must be set before showing; createPopupWindow inflates the content layout and applies the
 * animation style.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.dravanex.android.R;

public class PricePopupWindow extends PopupWindow {
    private TextView text;
    private String textStr = "";

    public PricePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        text = (TextView) contentView.findViewById(R.id.popup_price);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        text.setText(textStr);
        // Handler binds to the calling thread's Looper, so showing must happen on a thread that
        // has one, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);
    }

    public void setPrice(int money, boolean isWin) {
        if (isWin) {
            textStr = "+";
        } else {
            textStr = "-";
        }
        // Example: setPrice(50, false) gives "-50".
        textStr += money;
    }

    public static PricePopupWindow createPopupWindow(Context context, int id, int width, int height) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PopupWindow popupWindow = new PricePopupWindow(inflater.inflate(id, null), width, height);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        return (PricePopupWindow) popupWindow;

    }
}
