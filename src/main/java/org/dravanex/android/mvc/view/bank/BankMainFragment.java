/*
 * Shows the bank screen: four gold totals above a pager of bank pages with an icon indicator.
 * updateUI hands the model to the pager adapter, restores the last selected tab, and writes the
 * labels and amounts. Page actions set the static isFakeRequestResponse before calling the
 * controller, so updateReceived treats the next reply as an action result. Unless that reply's
 * first message is negative, the flag is cleared and the bank is reloaded for currentBuildingId.
 * The reloaded data takes the other branch, which stores it and pushes it into every page
 * fragment.
 */
package org.dravanex.android.mvc.view.bank;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.dravanex.android.R;
import org.dravanex.android.adapter.bank.BankContainerPagerAdapter;
import org.dravanex.android.custom.view.pageindicator.IconPageIndicator;
import org.dravanex.android.gson.AbstractEntityParser;
import org.dravanex.android.gson.bank.BankEntityParser;
import org.dravanex.android.mvc.controller.bank.BankController;
import org.dravanex.android.mvc.entity.BaseEntity;
import org.dravanex.android.mvc.entity.bank.BankEntity;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.utils.NumberUtils;

public class BankMainFragment extends AbstractFragmentView<BankEntity, BankController> {

	/**
	 * Static and shared with BankPageFragment, which sets it before each deposit, borrow, withdraw
	 * or repay request.
	 */
	public static boolean isFakeRequestResponse = false;

	private TextView availableGoldText;

	private TextView depositGoldText;

	private TextView totalGoldText;

	private TextView debtGoldText;

	private TextView availableGold;

	private TextView depositGold;

	private TextView totalGold;

	private TextView debtGold;

	/**
	 * Kept across updateUI calls, so a rebuilt adapter reopens on the last tab the user chose.
	 */
	private int selectedTabPage;

	private ViewPager pager;
	private BankContainerPagerAdapter bankContainerPagerAdapter;
	private IconPageIndicator iconPageIndicator;
	protected int currentBuildingId;

	@Override
	public void initUI(View contentView) {
		availableGoldText = (TextView) contentView.findViewById(R.id.available_gold_tv);
		depositGoldText = (TextView) contentView.findViewById(R.id.deposit_tv);
		totalGoldText = (TextView) contentView.findViewById(R.id.total_tv);
		debtGoldText = (TextView) contentView.findViewById(R.id.debt_tv);
		availableGold = (TextView) contentView.findViewById(R.id.available_gold_amount);
		depositGold = (TextView) contentView.findViewById(R.id.deposit_amount);
		totalGold = (TextView) contentView.findViewById(R.id.total_amount);
		debtGold = (TextView) contentView.findViewById(R.id.debt_amount);
		pager = (ViewPager) contentView.findViewById(R.id.bank_content_container);
		pager.setPageTransformer(false, new ViewPager.PageTransformer() {
			
			@Override
			public void transformPage(View page, float position) {
				// Tilts each page by 5 degrees per page of offset: a page one position to the
				// right turns by -5 degrees, and the centred page by 0.
				page.setRotationY(-5f *position);
			}
		});
		bankContainerPagerAdapter = new BankContainerPagerAdapter(getChildFragmentManager());
		bankContainerPagerAdapter.setBankController(controller);
		iconPageIndicator = (IconPageIndicator) contentView.findViewById(R.id.bank_tabs_scroller);
	}

	@Override
	protected void initArguments(Bundle args) {
		super.initArguments(args);
		if (args != null) {
			// A missing key gives 0 from getInt, so the request then names building 0.
			currentBuildingId = args.getInt("buildingId");
		}
	}

	@Override
	public void updateUI() {
		bankContainerPagerAdapter.setEntity(model);
		pager.setAdapter(bankContainerPagerAdapter);
		iconPageIndicator.setViewPager(pager);
		iconPageIndicator.setCurrentItem(selectedTabPage);
		iconPageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectedTabPage = position;
			}
		});

		availableGoldText.setText(model.getTxt().getText("goldInBag"));
		depositGoldText.setText(model.getTxt().getText("deposit"));
		totalGoldText.setText(model.getTxt().getText("total"));
		debtGoldText.setText(model.getTxt().getText("debit"));

		updateTable();

	}

	@Override
	public String getViewTitle() {
		return model.getTxt().getText("title");
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.bank_abstract_view;
	}

	@Override
	public int getBackgroundResource() {
		return R.drawable.bg_inventory;
	}

	@Override
	protected boolean isTabHostView() {
		return true;
	}
	
	@Override
	public String[] getRequestParams() {
		String[] stringParams = new String[] { "bank", "buildingId",Integer.toString(currentBuildingId) };
		return stringParams;
		
	}

	@Override
	public AbstractEntityParser<BankEntity> getParser(JsonElement configResponseElement) {
		return new BankEntityParser(configResponseElement);
	}

	@Override
	public BankController getController() {
		return new BankController(this);
	}

	@Override
	public boolean getIsHeaderHidden() {
		return false;
	}

	@Override
	public void updateReceived(BaseEntity data) {

		if (isFakeRequestResponse) {
			super.updateReceived(data);
			// The flag stays set after a negative message, so the next reply also goes through
			// this branch.
			if (data.hasMessage() && data.getMessages()[0].getType().equals("negative"))
				return;
			isFakeRequestResponse = false;
			controller.refreshBank(currentBuildingId);

		} else {
			if (data == null)
				return;
			model = (BankEntity) data;
			bankContainerPagerAdapter.setEntity(this.model);
			updateTable();
			// Each page fragment is fetched through instantiateItem and given the new model, since
			// its texts are read from its own model field.
			for (int i = 0; i < bankContainerPagerAdapter.getCount(); i++) {
				BankPageFragment f = (BankPageFragment) bankContainerPagerAdapter.instantiateItem(pager, i);
				f.setModel(this.model);
				f.updateTextViews();
			}
		}
	}

	private void updateTable() {
		availableGold.setText(NumberUtils.formatResource(model.getAvailableGold()));
		depositGold.setText(NumberUtils.formatResource(model.getDeposit()));
		totalGold.setText(NumberUtils.formatResource(model.getTotal()));
		debtGold.setText(NumberUtils.formatResource(model.getLoan()));
	}
}
