/*
 * Exercises the ranking menu: the heroes' list and its two pages, hero search, a leader's
 * invitations, and another guild's preview. Everything arrives asynchronously, so three helpers
 * hide the waiting. page finds the ranking's child fragment holding a given column once its list
 * has an adapter. row scrolls a hero list to a name and waits until that row is bound, and find
 * scans the rows already created for a text. Screens reached by tapping are fetched with
 * SocialHost.screen, passing the fragment the tap was made on.
 */
package org.dravanex.android.mvc.view.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.SocialHost;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.mvc.view.guild.GuildInfoView;
import org.dravanex.android.mvc.view.guild.GuildPreviewTabHostFragment;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.SocialState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** The ranking from the map's bottom bar: heroes and guilds, paging, search, invitations, profiles. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class RankingTest {

    @Test
    public void bothPagesOfHeroesShowAndAPlayersProfileOpens() throws Exception {
        MapView map = SocialHost.logIn();
        Fragment ranking = MapHost.openMenu(map, VillageBottomBar.RANKING_TAG);
        RecyclerView list = heroes(ranking);
        // the player's own page and the one before it
        MapHost.runUntil(() -> list.getAdapter().getItemCount() > 10
                && SocialHost.texts(list).startsWith("1.\nBrenna\nIron Wolves\n16\n"));
        // The logged-in hero's own row must also be among the rows.
        assertTrue(SocialHost.texts(row(list, "Aldric")).contains("Aldric\n"));
        row(list, "Corwin").findViewById(R.id.player_clickable_area).performClick();
        AnotherPlayerProfileViewTabHostFragment corwin = SocialHost.screen(map, AnotherPlayerProfileViewTabHostFragment.class, ranking);
        // Tab index 1 is the profile's second tab, where the class is checked.
        SocialHost.tab(corwin, 1);
        // his own class, not the logged-in hero's
        MapHost.runUntil(() -> SocialHost.texts(corwin.getView()).contains("\nRanger\n"));
        // Back returns to the ranking, and the heroes' list is looked up again through the page
        // helper before the next row is tapped.
        map.onBackPressed();
        row(heroes(ranking), "Brenna").findViewById(R.id.player_clickable_area).performClick();
        // This profile is fetched with the first profile passed alongside, since that was the
        // screen shown before it.
        AnotherPlayerProfileViewTabHostFragment profile = SocialHost.screen(map, AnotherPlayerProfileViewTabHostFragment.class, corwin);
        assertEquals("Brenna", SocialHost.title(profile));
        SocialHost.tab(profile, 1);
        // Waits until the profile's second tab shows item 1101.
        MapHost.runUntil(() -> SocialHost.showsItem(profile.getView(), 1101));
    }

    @Test
    public void aHeroFoundBySearchIsShownInTheList() throws Exception {
        MapView map = SocialHost.logIn();
        RecyclerView list = heroes(MapHost.openMenu(map, VillageBottomBar.RANKING_TAG));
        // a player types once the list has come
        MapHost.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The search field and its results sit beside the list in the same parent view.
        View page = (View) list.getParent();
        ((EditText) page.findViewById(R.id.search_text_field)).setText("mar");
        RecyclerView results = page.findViewById(R.id.search_results_recycler_view);
        // The query must narrow the results to a single row.
        MapHost.runUntil(() -> results.getVisibility() == View.VISIBLE && SocialHost.texts(results).equals("Marek\n"));
        results.getChildAt(0).performClick();
        // Choosing the result hides the results and brings that hero into the ranking list itself.
        MapHost.runUntil(() -> results.getVisibility() == View.GONE && SocialHost.texts(list).contains("Marek"));
    }

    @Test
    public void aLeaderInvitesAHeroWithoutGuildButNotAGuildsMember() throws Exception {
        // Seeds a guild membership for the logged-in hero through SocialState.member before the
        // map loads.
        MapView map = SocialHost.logIn(() -> SocialState.member(1, 9, 1));
        Fragment ranking = MapHost.openMenu(map, VillageBottomBar.RANKING_TAG);
        RecyclerView list = heroes(ranking);
        // A hero who already has a guild is refused at once with a toast and no dialog.
        row(list, "Wanderer").findViewById(R.id.invite_player).performClick();
        assertEquals("You cannot invite this hero.", ShadowToast.getTextOfLatestToast());

        row(list, "Lysa").findViewById(R.id.invite_player).performClick();
        // A hero without a guild gets a confirmation dialog hosted by the heroes' page; confirming
        // it sends the invitation.
        SocialHost.dialog(page(ranking, R.id.name_text), "confirmInvite").findViewById(R.id.confirm_dialog_positive_btn).performClick();
        // Two toasts follow: one right away when the request goes out, and a second one naming the
        // hero once the answer arrives.
        assertEquals("The invitation has been sent", ShadowToast.getTextOfLatestToast());
        MapHost.runUntil(() -> "Lysa has been invited.".equals(ShadowToast.getTextOfLatestToast()));
        // The system message record read with 21 must hold the join request text.
        assertTrue(SocialState.lastSystemMessage(21).contains("doGuildJoin(9,"));
    }

    @Test
    public void anotherGuildFromTheGuildRankingShowsItsInfoButNoRules() throws Exception {
        MapView map = SocialHost.logIn();
        Fragment ranking = MapHost.openMenu(map, VillageBottomBar.RANKING_TAG);
        // Tab 1 is the guilds' ranking, found by its members column.
        SocialHost.tab(ranking, 1);
        RecyclerView guilds = page(ranking, R.id.members_text).getView().findViewById(R.id.ranking_users_recycler_view);
        MapHost.runUntil(() -> SocialHost.texts(guilds).contains("Ember Court"));
        // The row starting with 1. is the top-ranked guild, which must be Ember Court.
        row(guilds, "1.").findViewById(R.id.guild_clickable_area).performClick();
        GuildPreviewTabHostFragment guild = SocialHost.screen(map, GuildPreviewTabHostFragment.class, ranking);
        assertEquals("Ember Court", SocialHost.title(guild));
        SocialHost.tab(guild, 1);
        GuildInfoView info = SocialHost.page(guild, GuildInfoView.class);
        String shown = SocialHost.texts(info.getView());
        // The page text is passed as the assertion message so a failure shows what was on screen.
        // The info page must start with the description and hold no rules section.
        assertTrue(shown, shown.startsWith("Info\nTraders and crafters of the south.\n") && !shown.contains("Rules"));
    }

    private static RecyclerView heroes(Fragment ranking) {
        // The heroes' list lives on the page whose header has the name column; the call waits for
        // that page.
        return page(ranking, R.id.name_text).getView().findViewById(R.id.ranking_users_recycler_view);
    }

    /**
     * The page whose table header has that column (name_text: the heroes', members_text: the
     * guilds'), once its list has come; the two pages ask for theirs in either order.
     */
    private static Fragment page(Fragment ranking, int column) {
        // A one-element array lets the lambda hand the found page out, since a lambda cannot
        // assign a local variable.
        Fragment[] found = new Fragment[1];
        MapHost.runUntil(() -> {
            for (Fragment page : ranking.getChildFragmentManager().getFragments()) {
                View view = page.getView();
                // A page counts only when its view exists, it has the wanted column and its list
                // already has an adapter. Pages still loading are skipped and checked again on the
                // next round.
                if (view != null && view.findViewById(column) != null
                        && ((RecyclerView) view.findViewById(R.id.ranking_users_recycler_view)).getAdapter() != null) {
                    found[0] = page;
                    return true;
                }
            }
            return false;
        });
        // Holds the page the condition accepted.
        return found[0];
    }

    /** The list's row showing that text (a hero's name: scrolled to), once it shows. */
    private static View row(RecyclerView list, String text) {
        MapHost.runUntil(() -> {
            // Only the heroes' adapter exposes its data, so only hero lists are scrolled. A guild
            // list is searched among the rows it has already created.
            if (list.getAdapter() instanceof RankHeroesAdapter) {
                java.util.List<org.dravanex.android.mvc.entity.Hero> heroes = ((RankHeroesAdapter) list.getAdapter()).getHeroes();
                for (int i = 0; i < heroes.size(); i++) {
                    if (text.equals(heroes.get(i).getName())) {
                        // Scrolling to the matching position makes the list create that row, even
                        // if it lay outside the rows created so far; with duplicate names the last
                        // match wins.
                        list.scrollToPosition(i);
                    }
                }
            }
            return find(list, text) != null;
        });
        // Looks the row up again, because the lambda can only return a boolean.
        return find(list, text);
    }

    private static View find(ViewGroup list, String start) {
        for (int i = 0; i < list.getChildCount(); i++) {
            String texts = SocialHost.texts(list.getChildAt(i));
            // A row matches when its text begins with the given text, as with 1. for a rank, or
            // holds it as a whole line between newlines, as a name after the rank line does. The
            // first matching row is returned, or null when none matches.
            if (texts.startsWith(start) || texts.contains("\n" + start + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
