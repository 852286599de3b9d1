/*
 * Walks the hero profile's look picker. It logs in the novice account with its tutorial seeded,
 * opens the profile from the bottom bar and taps the hero icon to reach
 * ChooseCharacterFragmentView. There it moves the gallery from position 1 to 2 and saves. shown()
 * waits for a fragment of the wanted type in the main container, and the final check waits for the
 * app's UI entity to carry the chosen avatar's id.
 */
package org.dravanex.android.mvc.view.choosecharacter;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.dravanex.android.AppHost;
import org.dravanex.android.DravaNexApp;
import org.dravanex.android.MapHost;
import org.dravanex.android.R;
import org.dravanex.android.custom.view.CustomGallery;
import org.dravanex.android.custom.view.VillageBottomBar;
import org.dravanex.android.mvc.entity.heroprofile.HeroProfileEntity;
import org.dravanex.android.mvc.view.heroprofile.HeroProfileView;
import org.dravanex.android.mvc.view.map.MapView;
import org.dravanex.standin.MapState;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The hero's look, chosen from the hero profile that the map's bottom bar opens. */
@RunWith(org.dravanex.android.StandInRunner.class)
public class ChooseCharacterTest {


    @Test
    public void heroChoosesAnotherLook() throws Exception {
        AppHost app = new AppHost().launch();
        // the new hero past its tutorial (seeded at its first step)
        MapState.put("tutorial.heroes.3", "0");
        // The tutorial seed is written after launch() and before this login.
        MapView map = MapHost.logIn(app, "novice", "fresh789");
        MapHost.openMenu(map, VillageBottomBar.HERO_PROFILE_TAG);
        // The profile has loaded once its hero type text is non-empty; only then is the icon
        // tapped.
        MapHost.runUntil(() -> ((TextView) map.findViewById(R.id.hero_profile_hero_type_text)).length() > 0);
        map.findViewById(R.id.hero_profile_hero_icon).performClick();
        Fragment looks = shown(map, ChooseCharacterFragmentView.class);
        CustomGallery gallery = looks.getView().findViewById(R.id.characters_gallery);
        MapHost.runUntil(() -> gallery.getSelectedView() != null);
        assertEquals(1, gallery.getSelectedItemPosition());
        // The avatar is taken before it is selected, so its id can be compared after the save.
        HeroProfileEntity.Avatar look = (HeroProfileEntity.Avatar) gallery.getItemAtPosition(2);

        gallery.setSelection(2);
        MapHost.runUntil(() -> gallery.getSelectedItemPosition() == 2 && gallery.getSelectedView() != null);
        map.findViewById(R.id.save_character_btn).performClick();
        shown(map, HeroProfileView.class);
        // the next UI update shows the hero's new look
        MapHost.runUntil(() -> DravaNexApp.getInstance().getUiEntity().getHero().getAvatarId() == look.getId());
    }

    private static Fragment shown(MapView map, Class<? extends Fragment> type) {
        MapHost.runUntil(() -> type.isInstance(map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container)));
        // Reads the container again once the wait has seen the right type, since the lambda's
        // result is not kept.
        return map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}
