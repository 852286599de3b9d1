/*
 * A fragment view that fills its layout with custom widgets (segmented seek bar, experience, hero,
 * level bar and crafting tiers bar) using fixed sample values instead of server data. It asks for
 * no data: it returns null for request params, parser and controller, and its updateUI does
 * nothing. All wiring happens in initUI, which finds each widget by id in the inflated layout and
 * sets it directly.
 */
package org.dravanex.android.main;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

import org.dravanex.android.R;
import org.dravanex.android.custom.view.ExperianceView;
import org.dravanex.android.custom.view.HeroView;
import org.dravanex.android.custom.view.LevelBarView;
import org.dravanex.android.custom.view.comboseekbar.ComboSeekBar;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.mvc.controller.AbstractController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.crafting.CraftingTiersProgressBar;

public class TestView extends AbstractFragmentView<BaseEntity, AbstractController> {

    /**
     * Sets the inherited forceUpdateUI flag, which the base view reads; this class has no data of
     * its own to drive an update.
     */
    public TestView(){
        this.forceUpdateUI = true;
    }

    @Override
	public String getViewTitle() {
		return "Test";
	}

	@Override
	public int getViewLayoutId() {
        return R.layout.basic_layout;
	}

	@Override
	public void initUI(View contentView) {
	    // Add the strings in your desired order of values
        List<String> seekbarlist = Arrays.asList("0h", "1h", "2h", "4h", "8h", "12h", "24h");
        
        // The adapter list gives one segment per string, and the listener receives its index, so
        // picking "4h" logs position = 3.
        ComboSeekBar segmentedSeekbar = ((ComboSeekBar)contentView.findViewById(R.id.seek_bar));
        segmentedSeekbar.setAdapter(seekbarlist);
        segmentedSeekbar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("DEBUG", "position = " + position);
            }
        });
        
	    final ExperianceView viewE = ((ExperianceView)contentView.findViewById(R.id.exp_view));
	    // A Handler created this way is bound to the looper of the calling thread, so the
	    // experience values are applied on that thread about 2000 ms after initUI runs.
	    new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                viewE.setExperiance(20000, 10000);
            }
        }, 2000);
	    
	    
	    HeroView viewH = ((HeroView)contentView.findViewById(R.id.hero_view));
	    viewH.setHealth(1000, 800);
	    viewH.setSpirit(700, 300);
        
	    
	    
	    LevelBarView barView = (LevelBarView) contentView.findViewById(R.id.lvl_bar);
	    barView.setLevel(5, 8);
	    
	    // The cast requires the layout's root view to be a ViewGroup, otherwise it throws
	    // ClassCastException; the progress bar is added after the layout's own children.
	    ViewGroup group = (ViewGroup) contentView;
        CraftingTiersProgressBar barrr = new CraftingTiersProgressBar(getActivity());
        group.addView(barrr);
	}

    @Override
    public int getBackgroundResource() {
        return R.drawable.bg_inventory;
    }

    @Override
    public String[] getRequestParams() {
        return null;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public AbstractEntityParser<BaseEntity> getParser(JsonElement configResponseElement) {
        return null;
    }

    @Override
    public AbstractController getController() {
        return null;
    }

    @Override
    public boolean getIsHeaderHidden() {
        return true;
    }
    
    @Override
    protected boolean enableDefaultPadding() {
        return false;
    }
}
