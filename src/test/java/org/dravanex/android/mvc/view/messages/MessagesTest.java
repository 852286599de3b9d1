/*
 * Drives the messages screens from the map's bottom bar and checks four things: conversations
 * load, they take replies, empty messages are refused, and guild invitations can be accepted. Each
 * test logs in with SocialHost, sometimes with a setup that seeds the social state. It then walks
 * the menu, category and conversation screens, waiting with MapHost.runUntil wherever content
 * arrives later. The conversation helper opens a category and taps one conversation by name. The
 * send helper fills and submits the reply field.
 */
package org.dravanex.android.mvc.view.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.SocialHost;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.SocialState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Messages from the map's bottom bar: conversations, writing to heroes and the guild, invitations. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class MessagesTest {

    @Test
    public void aConversationIsReadAndAnswered() throws Exception {
        MapView map = SocialHost.logIn();
        // Opens the private category and the conversation titled Wanderer; the helper returns only
        // once that thread's screen is found.
        ConversationMessagesView thread = conversation(map, R.id.private_messages, "Wanderer");
        ListView messages = thread.getView().findViewById(R.id.conversations_messages);
        // Messages arrive after the screen opens, so the test waits for the greeting instead of
        // reading the list at once.
        MapHost.runUntil(() -> SocialHost.texts(messages).contains("Welcome to Ardenfall, Aldric! Meet me at the tavern."));
        assertEquals("Wanderer", SocialHost.title(thread));

        // The row count before an empty send is the baseline. After the send, and a pause that
        // lets pending work run, the count must be unchanged, so an empty message adds no row.
        int shown = messages.getAdapter().getCount();
        send(thread, "");
        SocialHost.pause();
        assertEquals(shown, messages.getAdapter().getCount());
        send(thread, "See you at dusk.");
        MapHost.runUntil(() -> SocialHost.texts(messages).contains("See you at dusk."));
    }

    @Test
    public void aHeroFoundByNameIsWrittenTo() throws Exception {
        MapView map = SocialHost.logIn();
        // The menu fragment is kept because it is passed to the later ConversationsView lookup, in
        // the same place the helper passes its menu.
        Fragment messages = MapHost.openMenu(map, VillageBottomBar.RIGHT_BIG_BUTTON_TAG);
        SocialHost.screen(map, MessagesView.class, null).getView().findViewById(R.id.private_messages).performClick();
        ConversationsView conversations = SocialHost.screen(map, ConversationsView.class, messages);
        EditText search = conversations.getView().findViewById(R.id.search_input);
        View results = conversations.getView().findViewById(R.id.search_results_recycler_view);
        // A two-character query leaves the results hidden even after a pause. The three-character
        // one must show a single row reading Kael and nothing else.
        search.setText("Ko");
        SocialHost.pause();
        assertEquals(View.GONE, results.getVisibility());
        search.setText("Kae");
        MapHost.runUntil(() -> results.getVisibility() == View.VISIBLE && SocialHost.texts(results).equals("Kael\n"));
        // Tapping the only result opens that hero's thread, looked up with the conversations
        // screen passed alongside.
        results.findViewById(R.id.search_result_clickable_area).performClick();
        ConversationMessagesView thread = SocialHost.screen(map, ConversationMessagesView.class, conversations);
        assertEquals("Kael", SocialHost.title(thread));
        send(thread, "Will you join our hunt?");
        MapHost.runUntil(() -> SocialHost.texts(thread.getView().findViewById(R.id.conversations_messages))
                .contains("Will you join our hunt?"));
    }

    @Test
    public void theGuildIsWrittenToButNotWithAnEmptyMessage() throws Exception {
        // Logs in with a guild membership seeded through SocialState.member, so the overview has a
        // guild entry.
        MapView map = SocialHost.logIn(() -> SocialState.member(1, 7, 10));
        MapHost.openMenu(map, VillageBottomBar.RIGHT_BIG_BUTTON_TAG);
        MessagesView overview = SocialHost.screen(map, MessagesView.class, null);
        View tribune = overview.getView().findViewById(R.id.tribune_messages);
        // The tap comes only after the guild entry turns visible; tapping a hidden view would not
        // open the thread.
        MapHost.runUntil(() -> tribune.getVisibility() == View.VISIBLE);
        tribune.performClick();
        ConversationMessagesView thread = SocialHost.screen(map, ConversationMessagesView.class, overview);
        ListView messages = thread.getView().findViewById(R.id.conversations_messages);
        // The expected text puts the sender's name on one line and the message on the next.
        MapHost.runUntil(() -> SocialHost.texts(messages).contains("Wanderer\nHunt tonight at the northern gate."));

        send(thread, "");
        // Unlike the private thread, the guild thread answers an empty send with a toast. The
        // pause after it lets any late row appear before the real message is sent.
        MapHost.runUntil(() -> "Write a message first.".equals(ShadowToast.getTextOfLatestToast()));
        SocialHost.pause();
        send(thread, "I will bring torches.");
        MapHost.runUntil(() -> SocialHost.texts(messages).contains("I will bring torches."));
    }

    @Test
    public void aGuildsInvitationIsAcceptedFromItsMessage() throws Exception {
        MapView map = SocialHost.logIn(() -> SocialState.invitation(8));
        ConversationMessagesView thread = conversation(map, R.id.system_messages, "Realm of Ardenfall");
        ListView messages = thread.getView().findViewById(R.id.conversations_messages);
        MapHost.runUntil(() -> SocialHost.texts(messages).contains("Dagny invites you to join the guild Ember Court."));
        // Searches the created rows one by one for a message text naming the guild. The wait above
        // has already shown some row holds it, so the loop stops at the first match.
        View invitation = null;
        for (int i = 0; invitation == null; i++) {
            View text = messages.getChildAt(i).findViewById(R.id.message_text);
            invitation = SocialHost.texts(text).contains("Ember Court") ? text : null;
        }
        invitation.performClick();
        // Tapping that text opens a confirmation dialog tagged confirmJoin, hosted by the thread
        // screen.
        View confirm = SocialHost.dialog(thread, "confirmJoin");
        assertTrue(SocialHost.texts(confirm.findViewById(R.id.confirm_dialog_msg)).startsWith("Join Ember Court?"));
        confirm.findViewById(R.id.confirm_dialog_positive_btn).performClick();
        MapHost.runUntil(() -> "You joined Ember Court.".equals(ShadowToast.getTextOfLatestToast()));
        // The hero's stored guildId must now be the 8 the invitation was seeded with.
        assertEquals("8", SocialState.hero("guildId"));
    }

    /** Opens the category's conversations and the one with that name. */
    private static ConversationMessagesView conversation(MapView map, int category, String name) {
        Fragment menu = MapHost.openMenu(map, VillageBottomBar.RIGHT_BIG_BUTTON_TAG);
        // The category id picks which entry of the messages overview is tapped, private or system
        // messages.
        SocialHost.screen(map, MessagesView.class, null).getView().findViewById(category).performClick();
        ConversationsView conversations = SocialHost.screen(map, ConversationsView.class, menu);
        ListView list = conversations.getView().findViewById(R.id.conversations_list);
        MapHost.runUntil(() -> SocialHost.texts(list).contains(name));
        // Only rows whose text starts with the name followed by a newline are tapped, so a row for
        // Wanderers would not match Wanderer. The loop does not stop at a match. It passes the
        // child index as the list position, which equals the adapter position only while the first
        // child is the list's first item.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SocialHost.texts(list.getChildAt(i)).startsWith(name + "\n")) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // The thread screen is looked up with the conversations screen that the tap was made on.
        return SocialHost.screen(map, ConversationMessagesView.class, conversations);
    }

    /**
     * Replaces the reply field's text and taps send in one step. It waits for nothing, so every
     * caller follows it with a pause or a runUntil before checking.
     */
    private static void send(ConversationMessagesView thread, String text) {
        ((EditText) thread.getView().findViewById(R.id.send_input)).setText(text);
        thread.getView().findViewById(R.id.send_btn).performClick();
    }
}
