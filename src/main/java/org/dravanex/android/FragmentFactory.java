/*
 * Maps a screen id and a building type to a new fragment, keeping no state between calls. The id
 * switch runs first and the type switch second, so a matched type replaces whatever the id chose.
 * An unmatched value, or -1 for either argument, leaves the earlier result in place. When neither
 * argument matches, the result is null.
 */
package org.dravanex.android;

import android.support.v4.app.Fragment;

import org.dravanex.android.mvc.view.armorshop.ArmorTabHostFragment;
import org.dravanex.android.mvc.view.auctionhouse.AuctionHouseSearchResultFragment;
import org.dravanex.android.mvc.view.auctionhouse.AuctionHouseTabHostFragment;
import org.dravanex.android.mvc.view.bank.BankMainFragment;
import org.dravanex.android.mvc.view.battelground.BattleGroundFragment;
import org.dravanex.android.mvc.view.buydiamonds.BuyDiamondsView;
import org.dravanex.android.mvc.view.choosecharacter.ChooseCharacterFragmentView;
import org.dravanex.android.mvc.view.chooseclass.ChooseClassTabHostFragment;
import org.dravanex.android.mvc.view.chooseprofession.ChooseProfessionFragment;
import org.dravanex.android.mvc.view.comparefragment.CompareFragment;
import org.dravanex.android.mvc.view.crafting.CraftingReportFragment;
import org.dravanex.android.mvc.view.crafting.CraftingTabHostFragment;
import org.dravanex.android.mvc.view.crafting.ProcessingItemsFragment;
import org.dravanex.android.mvc.view.crafting.ProcessingResourcesFragment;
import org.dravanex.android.mvc.view.craftingshop.CraftingShopTabHostFragment;
import org.dravanex.android.mvc.view.government.GovernmentTabHostFragmentView;
import org.dravanex.android.mvc.view.guild.GuildPreviewTabHostFragment;
import org.dravanex.android.mvc.view.guildstash.GuildStashTabHostFragment;
import org.dravanex.android.mvc.view.healer.HealerTabHostFragment;
import org.dravanex.android.mvc.view.heroprofile.HeroProfileView;
import org.dravanex.android.mvc.view.heroskills.HeroTabFragmentView;
import org.dravanex.android.mvc.view.heroskills.HeroTabHostFragment;
import org.dravanex.android.mvc.view.login.LoginFragmentView;
import org.dravanex.android.mvc.view.login.LoginRegistrationView;
import org.dravanex.android.mvc.view.marketplace.MarketplaceTabHostFragment;
import org.dravanex.android.mvc.view.messages.ConversationMessagesView;
import org.dravanex.android.mvc.view.messages.ConversationsView;
import org.dravanex.android.mvc.view.messages.MessagesView;
import org.dravanex.android.mvc.view.mine.MineFragmentView;
import org.dravanex.android.mvc.view.mine.MineProcessingView;
import org.dravanex.android.mvc.view.ranking.AnotherPlayerProfileViewTabHostFragment;
import org.dravanex.android.mvc.view.ranking.RankingTabHostFragment;
import org.dravanex.android.mvc.view.reputation.ReputationFragmentView;
import org.dravanex.android.mvc.view.settings.SettingsView;
import org.dravanex.android.mvc.view.stash.StashTabHostFragment;
import org.dravanex.android.mvc.view.storehouse.StoreHouseFragmentView;
import org.dravanex.android.mvc.view.tavern.QuestFragmentView;
import org.dravanex.android.mvc.view.tavern.TavernMercFragmentView;
import org.dravanex.android.mvc.view.tavern.TavernQuestsTabFragmentView;
import org.dravanex.android.mvc.view.tavern.TavernTabHostFragment;
import org.dravanex.android.mvc.view.unishop.UniShopTabHostFragment;
import org.dravanex.android.mvc.view.weaponshop.WeaponTabHostFragment;

public class FragmentFactory {

	// -1 means that no id of that kind was given; a building type overrides the id
	public static Fragment getFragment(int buildingId, int buildingType) {
		// Stays null unless a case matches: getFragment(5, -1) returns null, since 5 is not an id
		// case and -1 skips the type switch.
		Fragment fragment = null;
		// -1 marks "no id". The matched ids are -124 to -99 and also 1.
		if (buildingId != -1) {
			switch (buildingId) {
			// The negative ids run without gaps from -124 to -99, and each one builds a new
			// instance of its view.
			case -124:
				fragment = new LoginFragmentView();
				break;
			case -123:
				fragment = new ReputationFragmentView();
				break;
			case -122:
				fragment = new SettingsView();
				break;
			case -121:
			// -121 and -119 both open the guild preview, so either id gives the same fragment.
			case -119:
				fragment = new GuildPreviewTabHostFragment();
				break;
			case -120:
				fragment = new CraftingReportFragment();
				break;
			case -118:
				fragment = new BuyDiamondsView();
				break;
			case -117:
				fragment = new AnotherPlayerProfileViewTabHostFragment();
				break;
			case -116:
				fragment = new MineProcessingView();
				break;
			case -115:
				fragment = new RankingTabHostFragment();
				break;
			case -114:
				fragment = new ChooseCharacterFragmentView();
				break;
			case -113:
				fragment = new AuctionHouseSearchResultFragment();
				break;
			case -112:
				fragment = new ProcessingItemsFragment();
				break;
			case -111:
				fragment = new ProcessingResourcesFragment();
				break;
			case -110:
				fragment = new CraftingTabHostFragment();
				break;
			case -109:
				fragment = new LoginRegistrationView();
				break;
			case -108:
				fragment = new TavernQuestsTabFragmentView();
				break;
			case -107:
				fragment = new ConversationMessagesView();
				break;
			case -106:
				fragment = new ConversationsView();
				break;
			case -105:
				fragment = new MessagesView();
				break;
			case -104:
				fragment = new HeroProfileView();
				break;
			case -103:
				fragment = new StoreHouseFragmentView();
				break;
			case -102:
				fragment = new HeroTabFragmentView();
				break;
			case -101:
				fragment = new TavernMercFragmentView();
				break;
			case -100:
				fragment = new QuestFragmentView();
				break;
			case -99:
				fragment = new CompareFragment();
				break;
			// This is the only positive id. 1 is also the armor building type, and getFragment(1,
			// 1) returns ArmorTabHostFragment because the type switch runs last.
			case 1:
				fragment = new HeroTabHostFragment();
				break;
			// Ids 0, 2 and above, -98 to -2, and those below -124 reach here and leave null for
			// the type switch to fill.
			default:
				break;
			}
		}

		// Overrides the id result: getFragment(-122, 7) returns BattleGroundFragment and drops
		// SettingsView. getFragment(-122, 2) keeps SettingsView, since type 2 has no case.
		if (buildingType != -1) {
			switch (buildingType) {
			case 1:
				// Type 1 is the only value that both switches accept.
				fragment = new ArmorTabHostFragment();
				break;
			case 3:
				fragment = new UniShopTabHostFragment();
				break;
			case 4:
				fragment = new TavernTabHostFragment();
				break;
			case 5:
				fragment = new HealerTabHostFragment();
				break;
			case 6:
			// Types 6, 12, 13 and 14 all open the same mine fragment.
			case 12:
			case 13:
			case 14:
				fragment = new MineFragmentView();
				break;
			case 7:
				fragment = new BattleGroundFragment();
				break;
			case 8:
				fragment = new BankMainFragment();
				break;
			case 9:
				fragment = new StashTabHostFragment();
				break;
			case 10:
				fragment = new AuctionHouseTabHostFragment();
				break;
			case 11:
				fragment = new CraftingShopTabHostFragment();
				break;
			case 15:
				fragment = new MarketplaceTabHostFragment();
				break;
			case 16:
				fragment = new GuildStashTabHostFragment();
				break;
			case 17:
			// Types 17, 20, 21 and 24 all open the same government fragment.
			case 20:
			case 21:
			case 24:
				fragment = new GovernmentTabHostFragmentView();
				break;
			case 19:
				fragment = new WeaponTabHostFragment();
				break;
			case 22:
				fragment = new ChooseClassTabHostFragment();
				break;
			case 23:
				fragment = new ChooseProfessionFragment();
				break;
			// Unlisted types such as 2, 18 or 25 keep the id result, which may be null.
			default:
				break;
			}
		}
		// Callers get null for pairs that match nothing and must handle it.
		return fragment;
	}

}
