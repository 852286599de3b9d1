/*
 * Sends guild gold donations and tax changes as update requests and passes each pending task, with
 * the guild entity parser's class name, to updateView from the base controller.
 */
package org.dravanex.android.controller.guild;

import android.os.AsyncTask;

import org.dravanex.android.connector.OnGetResponseListener;
import org.dravanex.android.gson.ranking.GuildEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;

public class GuildDetailsController extends AbstractController {

    public GuildDetailsController(OnGetResponseListener requester) {
        super(requester);
    }

    public void donate(int amount) {
        // The array is the endpoint name followed by key/value pairs; donate(50) sends
        // {"guildDonate","amountGold","50"}.
        AsyncTask<String, Integer, String> resultJson = executeUpdate(
                new String[]{"guildDonate", "amountGold", Integer.toString(amount)});

        updateView(resultJson, GuildEntityParser.class.getName());
    }

    public void changeTax(int tax) {
        AsyncTask<String, Integer, String> resultJson = executeUpdate(
                new String[]{"guildChnageTax", "goldTax", Integer.toString(tax)});

        updateView(resultJson, GuildEntityParser.class.getName());
    }
}
