/*
 * Runs one tutorial step. executeStep disables the map and the registered views, then calls
 * executeStepExplicit, which by default passes TutorialWrapper's current step index to the
 * subclass's beginStep. Subclasses then point at targets in one of three ways: information
 * dialogs, arrow dialogs posted on a shared Handler after DELAY_MILLIS, and touch listeners that
 * advance TutorialWrapper's step when a press ends close to where it began. Dismissing the
 * information dialog also advances the step and runs executeStep again. Views are registered with
 * setTutorialView and keyed by their class simple name. clean dismisses the dialogs, drops pending
 * arrow callbacks and nulls the shared state.
 */
package org.dravanex.android.tutorial;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dravanex.android.R;
import org.dravanex.android.adapter.TabHostPagerAdapter;
import org.dravanex.android.custom.view.isometric.IsometricMapView;
import org.dravanex.android.mvc.entity.Tutorial;
import org.dravanex.android.mvc.view.AbstractFragmentView;
import org.dravanex.android.mvc.view.map.MapView;

public abstract class TutorialStep implements OnTutorialDialogDismissListener {
	/**
	 * Delay in milliseconds before every arrow dialog appears; each showDialogArrow,
	 * showDialogArrowForItem and showTutorialArrow variant posts its Runnable with this value.
	 */
	public static final int DELAY_MILLIS = 700;
	
	/**
	 * Holds the views that the tutorial leaves enabled for the current step
	 * 
	 */
	protected List<View> enabledViewsList;
	
	protected TutorialInformationDialog tutorialInformationDialog;
	protected TutorialArrow tutorialArrowDialog;
	protected Tutorial tutorialData;
	/**
	 * The most recently registered view. disableViews() skips its whole pass when this is a
	 * DialogFragment, and TutorialTouchListener reads its activity to size the click threshold.
	 */
	protected IHTutorialView lastTutorialView;
	/**
	 * The constructor replaces this empty default with a HashMap. Keys are the class simple names
	 * of the registered views, so each class holds one view and the first one registered wins.
	 */
	protected Map<String, IHTutorialView> tutorialViewMap = Collections.emptyMap();
	/**
	 * Bound to the Looper of the thread that builds the step. The arrow methods recreate it when
	 * clean() has set it to null.
	 */
	private Handler arrowHandler;

	public TutorialStep() {
		tutorialViewMap = new HashMap<String, IHTutorialView>();
		enabledViewsList = new ArrayList<View>();
		arrowHandler = new Handler();
	}

	//execute step main method Template method pattern
	public void executeStep() {
		//disable map
		disableMap();
		//disable all views
		disableViews();
		//call explicit
		executeStepExplicit();
	}
	
	//executed after disableMap and disableViews
	//virtual method
	protected void executeStepExplicit() {
		// The index is read at call time, so after onDismiss() has advanced TutorialWrapper,
		// beginStep receives the next index.
		int currentStep = TutorialWrapper.getCurrentStep();
		beginStep(currentStep);
	}
	
	//disable all views
	private void disableViews() {
		// When the last registered view is a DialogFragment the pass is skipped. Otherwise the
		// root of every registered view goes through the three-argument overload with no
		// exceptions, which disables leaf views only.
		if (!(lastTutorialView instanceof DialogFragment) && tutorialViewMap != null) {
			Set<Map.Entry<String, IHTutorialView>> tutorialViewsSet = tutorialViewMap.entrySet();
			for (Map.Entry<String, IHTutorialView> mapEntry : tutorialViewsSet) {
				IHTutorialView value = mapEntry.getValue();
				disableViews(value.getRootView());
			}
		}
	}
	
	protected void disableViews(ViewGroup rootView) {
		disableViews(rootView, null, null);
	}
	
	/**
	 * Unlike the three-argument disableViews, this also disables the ViewGroups themselves. Each
	 * group's children are handled before the group.
	 */
	protected void disableViewItems(ViewGroup rootView) {
		for (int i=0;i<rootView.getChildCount();i++) {
			View child = rootView.getChildAt(i);
			if (child instanceof ViewGroup) {
				disableViewItems((ViewGroup)child);
			}
			child.setEnabled(false);
		}
	}
	
	/**
	 * Mirror of disableViewItems: re-enables every descendant, groups included, children first.
	 */
	protected void enableViews(ViewGroup rootView) {
		for (int i=0;i<rootView.getChildCount();i++) {
			View child = rootView.getChildAt(i);
			if (child instanceof ViewGroup) {
				enableViews((ViewGroup)child);
			}
			child.setEnabled(true);
		}
	}
	
	//disabledViews - disable all views recursively by the rootView
	protected void disableViews(ViewGroup rootView, int[] enableViewIds, Object[] enableViewTags) {
			
			// Groups are only recursed into and keep their own enabled state; only leaf views are
			// enabled or disabled here.
			for (int i=0;i<rootView.getChildCount();i++) {
				View child = rootView.getChildAt(i);
				if (child instanceof ViewGroup) {
						disableViews((ViewGroup)child, enableViewIds, enableViewTags);
				} else {
					// With neither ids nor tags, every leaf is disabled.
					if (enableViewIds == null && enableViewTags == null) {
						child.setEnabled(false);
					} else {
						boolean matched = false;
						// A leaf matching an id is enabled and recorded in enabledViewsList. A
						// leaf matching a tag is also given the step-advancing touch listener. A
						// leaf matching both, or a repeated id, is added to the list more than
						// once. Example: ids {R.id.a} and tags {"t"} leave the R.id.a leaf and any
						// leaf tagged "t" enabled, and disable every other leaf.
						if (enableViewIds != null) {
							for (int id: enableViewIds) {
								if (child.getId() == id) {
									matched = true;
									child.setEnabled(true);
									enabledViewsList.add(child);
								}
							}
						}
						
						if (enableViewTags != null) {
							for (Object tag: enableViewTags) {
								Object childTag = child.getTag();
								if (childTag != null && childTag.equals(tag)) {
									matched = true;
									child.setEnabled(true);
									enabledViewsList.add(child);
									child.setOnTouchListener(getUpdateTutorialStepTouchListener());
								}
							}
						}
						
						if (!matched) {
							child.setEnabled(false);
						}
					}
				}
			}
	}
	
	/**
	 * Builds a blank View with the child's layout params and appends it as root's last child, so
	 * it draws above earlier children and can catch their touches.
	 */
	protected View getOverlayView(ViewGroup root, View child) {
		View overlayView = new View(root.getContext());
		ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
		overlayView.setLayoutParams(layoutParams);
		root.addView(overlayView);
		return overlayView;
	}
	
	protected void showTutorialInformationMessageDialog(FragmentManager fm) {
		// A new dialog is built only when none exists or the previous one is not resumed, which
		// keeps duplicates from stacking.
		if (tutorialInformationDialog == null || !tutorialInformationDialog.isResumed()) {
			String titleStr = tutorialData.getStepHeader();
			// The message is the text of the current step's entry in the config steps array,
			// indexed by TutorialWrapper's current step.
			String messageStr = tutorialData.getConfig().getSteps()[TutorialWrapper.getCurrentStep()].getText();
			String btnStr = tutorialData.getMainStepButton();
			tutorialInformationDialog = new TutorialInformationDialog();
			// Dismissing the dialog calls onDismiss(), which advances the tutorial and runs the
			// step again.
			tutorialInformationDialog.setDismissListener(this);
			Bundle args = new Bundle();
			args.putString("tutorial_info_title", titleStr);
			args.putString("tutorial_info_msg", messageStr);
			args.putString("tutorial_info_btn_text", btnStr);
			tutorialInformationDialog.setArguments(args);
			// An exception from show() is printed and swallowed, so the dialog simply does not
			// appear.
			try {
				tutorialInformationDialog.show(fm, "tutorial_information_dialog");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as showTutorialInformationMessageDialog, but it uses the fragment manager of the view
	 * registered under MapView's simple name. It does nothing when no such view is registered.
	 */
	protected void showTutorialInformationMessageDialogOnMap() {
		if (tutorialViewMap != null && !tutorialViewMap.isEmpty()) {
			IHTutorialView mapView = tutorialViewMap.get(MapView.class.getSimpleName());
			if (mapView != null && (tutorialInformationDialog == null || !tutorialInformationDialog.isResumed())) {
				String titleStr = tutorialData.getStepHeader();
				String messageStr = tutorialData.getConfig().getSteps()[TutorialWrapper.getCurrentStep()].getText();
				String btnStr = tutorialData.getMainStepButton();
				tutorialInformationDialog = new TutorialInformationDialog();
				tutorialInformationDialog.setDismissListener(this);
				Bundle args = new Bundle();
				args.putString("tutorial_info_title", titleStr);
				args.putString("tutorial_info_msg", messageStr);
				args.putString("tutorial_info_btn_text", btnStr);
				tutorialInformationDialog.setArguments(args);
				try {
					tutorialInformationDialog.show(mapView.getTutorialSupportFragmentManager(), "tutorial_information_dialog");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Shows the arrow after DELAY_MILLIS and only then enables the target view.
	 */
	protected void showDialogArrow(final FragmentManager fm, final View view, final boolean withMessage, final int gravity) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				executeTutorialArrow(fm, view, withMessage, gravity);
				view.setEnabled(true);
				arrowHandler.removeCallbacks(this);
			}
		};
		// clean() sets the handler to null, so a call made after clean still has a handler to post
		// on.
		if (arrowHandler == null) {
			arrowHandler = new Handler();
		}
		arrowHandler.postDelayed(r, DELAY_MILLIS);
	}
	
	/**
	 * Variant with a custom message; a null or empty message falls back to the current step's
	 * text.
	 */
	protected void showDialogArrow(final FragmentManager fm, final View view, final int gravity, final String customMessage) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				executeTutorialArrow(fm, view, gravity, customMessage);
				view.setEnabled(true);
				arrowHandler.removeCallbacks(this);
			}
		};
		if (arrowHandler == null) {
			arrowHandler = new Handler();
		}
		arrowHandler.postDelayed(r, DELAY_MILLIS);
	}
	
	
	
	/**
	 * Picks the arrow direction from where the view sits in its parent, once the delay has passed.
	 */
	protected void showDialogArrowForItem(final FragmentManager fm, final View parent, final View view, final String customMessage) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				int x = Math.round(view.getX());
				int y = Math.round(view.getY());
				int width = Math.round(view.getWidth());
				int parentHeight = parent.getHeight();
				int parentWidth = parent.getWidth();
				// Integer division runs before Math.round. A view within its own width of the
				// centre line falls in neither rect and keeps Gravity.TOP. Example: parent
				// 1000x800, view 100 wide at (200, 500). leftRect is (0,0,400,800) and contains
				// the point, and 500 is not below 400, so the gravity is END|BOTTOM.
				Rect leftRect = new Rect(0,0,Math.round(parentWidth/2)-width,parentHeight);
				Rect rightRect = new Rect(Math.round(parentWidth/2)+width,0,parentWidth,parentHeight);
				int gravity = Gravity.TOP;
				if(leftRect.contains(x, y)) {
					if (y < parentHeight/2) {
						gravity = Gravity.END;
					} else {
						gravity = Gravity.END | Gravity.BOTTOM;
					}
				} else if(rightRect.contains(x, y)) {
					if (y < parentHeight/2) {
						gravity = Gravity.START;
					} else {
						gravity = Gravity.START | Gravity.BOTTOM;
					}
				}
				executeTutorialArrow(fm, view, gravity, customMessage);
				view.setEnabled(true);
				arrowHandler.removeCallbacks(this);
			}
		};
		if (arrowHandler == null) {
			arrowHandler = new Handler();
		}
		arrowHandler.postDelayed(r, DELAY_MILLIS);
	}

	
	protected void showTutorialArrow(final FragmentManager fm, final View view, final boolean withMessage, final int gravity) {
		// The step-advancing listener is attached at once, before the arrow appears.
		view.setOnTouchListener(getUpdateTutorialStepTouchListener());
		
		Runnable r = new Runnable() {
			public void run() {
				//tutorialData may have been cleared by clean() before the delayed Runnable runs
				if (tutorialData!= null) {
					executeTutorialArrow(fm, view, withMessage, gravity);
					view.setEnabled(true);
					arrowHandler.removeCallbacks(this);
				}
			}
		};
		if (arrowHandler == null) {
			arrowHandler = new Handler();
		}
		arrowHandler.postDelayed(r, DELAY_MILLIS);
	}
	
	/**
	 * Places a disabled overlay over the target. On a click, the overlay's listener replays the
	 * touch to the real view and then removes the overlay.
	 */
	protected void showTutorialArrowWithOverlayView(final FragmentManager fm, final ViewGroup rootView, final View view, final boolean withMessage, final int gravity) {
		final View overlayView = getOverlayView(rootView, view);
		overlayView.setEnabled(false);
		overlayView.setOnTouchListener(getUpdateTutorialStepTouchListener(view, overlayView));
		
		Runnable r = new Runnable() {
			public void run() {
				executeTutorialArrow(fm, view, withMessage, gravity);
				view.setEnabled(true);
				overlayView.setEnabled(true);
				arrowHandler.removeCallbacks(this);
			}
		};
		
		if (arrowHandler == null) {
			arrowHandler = new Handler();
		}
		arrowHandler.postDelayed(r, DELAY_MILLIS);
	}
	
	//execute dialog arrow
	private void executeTutorialArrow(FragmentManager fm, View view, boolean withMessage, int gravity) {
		// Any previous arrow is dismissed first, so this step keeps one arrow dialog on screen.
		// The bundle carries the view's size, its on-screen position and the gravity as the arrow
		// direction.
		dismissTutorialArrow();
		tutorialArrowDialog = new TutorialArrow();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Bundle bundle = new Bundle();
		bundle.putInt("args_view_width", view.getWidth());
		bundle.putInt("args_view_height", view.getHeight());
		bundle.putInt("args_arrow_direction", gravity);
		bundle.putInt("args_x", location[0]);
		bundle.putInt("args_y", location[1]);
		if (withMessage) {
			String message = tutorialData.getConfig().getSteps()[TutorialWrapper.getCurrentStep()].getText();
			bundle.putString("args_arrow_message", message);
		}
		tutorialArrowDialog.setArguments(bundle);
		try {
			tutorialArrowDialog.show(fm, "tutorial_arrow_tag");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//execute dialog arrow
	private void executeTutorialArrow(FragmentManager fm, View view, int gravity, String customMessage) {
		// The custom-message variant always reads the step text, which is used when customMessage
		// is null or empty.
		dismissTutorialArrow();
		tutorialArrowDialog = new TutorialArrow();
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Bundle bundle = new Bundle();
		bundle.putInt("args_view_width", view.getWidth());
		bundle.putInt("args_view_height", view.getHeight());
		bundle.putInt("args_arrow_direction", gravity);
		bundle.putInt("args_x", location[0]);
		bundle.putInt("args_y", location[1]);
		String message = tutorialData.getConfig().getSteps()[TutorialWrapper.getCurrentStep()].getText();
		if (customMessage == null || customMessage.equals("")) {
			bundle.putString("args_arrow_message", message);
		} else {
			bundle.putString("args_arrow_message", customMessage);
		}
		tutorialArrowDialog.setArguments(bundle);
		try {
			tutorialArrowDialog.show(fm, "tutorial_arrow_tag");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The field keeps its reference after dismiss().
	 */
	protected void dismissTutorialArrow() {
		if (tutorialArrowDialog != null) {
			tutorialArrowDialog.dismiss();
		}
	}
	
	//Listener on tutorial information dialog
	@Override
	public void onDismiss() {
		// Advance first, so the rerun of executeStep starts the next step's beginStep.
		TutorialWrapper.updateCurrentStep();
		executeStep();
	}
	
	//Increment tutorial step touch listener
	protected View.OnTouchListener getUpdateTutorialStepTouchListener() {
		// Returns false, so the touch is not consumed and the view's own click handling still
		// runs.
		return new TutorialTouchListener(false, null, null);
	}
	
	protected View.OnTouchListener getUpdateTutorialStepTouchListener(View dispatcher, View performer) {
		 // Returns true, so the overlay consumes the touch; the dispatcher gets a replay in
		 // performActionOnClick.
		 return new TutorialTouchListener(true, dispatcher, performer);
	}
	
	//Inner class
	//Only for steps that complete on view press
	private class TutorialTouchListener implements View.OnTouchListener {
		
		private float startX;
		private float startY;
		private boolean returnState;
		private View dispatchView;
		private View performerView;
		/**
		 * Allowed finger movement in pixels. It is the dp15 dimension when an activity is
		 * available and a raw 15 when no view is registered. If a view is registered but its
		 * activity is null it stays 0, and any movement cancels the click.
		 */
		private int clickActionThreshHold;
		
		public TutorialTouchListener(boolean returnState, View dispatchView, View performerView) {
			this.returnState = returnState;
			this.dispatchView = dispatchView;
			this.performerView = performerView;
			if (lastTutorialView != null) {
				Activity viewActivity = lastTutorialView.getViewActivity();
				if (viewActivity != null) {
					clickActionThreshHold = viewActivity.getResources().getDimensionPixelSize(R.dimen.dp15);
				}
			}else {
				clickActionThreshHold = 15;
			}
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				break;
				
			case MotionEvent.ACTION_UP:
				float endX = event.getX();
				float endY = event.getY();
				if(isAClick(startX, endX, startY, endY)) {
					performActionOnClick(v,event);
				}
				break;
			default:
				break;
			}
			
			// The same value is returned for every event, so with returnState true the listener
			// consumes the whole gesture.
			return returnState;
		}
		
		/**
		 * Order: advance the step, drop the arrow, replay to the dispatch view, remove the
		 * overlay, then detach this listener so a later press cannot advance again.
		 */
		private void performActionOnClick(View v, MotionEvent event) {
			TutorialWrapper.updateCurrentStep();
			dismissTutorialArrow();
			
			if (dispatchView != null) {
				// A copy of the UP event, turned into DOWN, is sent before the original UP so the
				// dispatch view sees a complete press.
				MotionEvent downEvent = MotionEvent.obtain(event);
				downEvent.setAction(MotionEvent.ACTION_DOWN);
				dispatchView.dispatchTouchEvent(downEvent);
				downEvent.recycle();
				dispatchView.dispatchTouchEvent(event);
			}
			
			if (performerView != null) {
				// Removing the overlay lets later touches reach the real view.
				ViewGroup parent = (ViewGroup) performerView.getParent();
				parent.removeView(performerView);
			}
			
			// Pressing the close button also removes the arrow drawn on the isometric map.
			if (v.getId() == R.id.close_btn) {
				disableMapArrow();
			}
			
			v.setOnTouchListener(null);
		}
		
		/**
		 * Example with threshold 15: moving 10 px horizontally and 20 px vertically gives 20 > 15,
		 * which is not a click.
		 */
		private boolean isAClick(float startX, float endX, float startY, float endY) {
			float differenceX = Math.abs(startX - endX);
		    float differenceY = Math.abs(startY - endY);
			if (differenceX > clickActionThreshHold || differenceY > clickActionThreshHold) {
				return false;
			}
			
			return true;
		}
	}
	
	
	public void setTutorialData(Tutorial tutorialData) {
		this.tutorialData = tutorialData;
	}
	
	public Tutorial getTutorialData() {
		return tutorialData;
	}
	
	/**
	 * The view always becomes lastTutorialView, but it joins the map only when no view of its
	 * class is registered yet. After clean() the map is null and only lastTutorialView is set.
	 */
	public void setTutorialView(IHTutorialView tutorialView) {
		this.lastTutorialView = tutorialView;
		
		if (tutorialViewMap != null) {
			IHTutorialView ihTutorialView = tutorialViewMap.get(tutorialView.getClass().getSimpleName());
			if (ihTutorialView == null) {
				tutorialViewMap.put(tutorialView.getClass().getSimpleName(), tutorialView);
			}
		}
	}
	
	protected IHTutorialView getTutorialView(String tutorialViewName) {
		IHTutorialView tutorialView = null;
		if (tutorialViewMap != null) {
			tutorialView = tutorialViewMap.get(tutorialViewName);
		}
		
		return tutorialView;
	}
	
	/**
	 * Arrows to the close button through showTutorialArrow, so pressing it advances the step and
	 * disables the map arrow. Does nothing unless the view is an AbstractFragmentView with a
	 * close_btn.
	 */
	protected void pointToXBtn(IHTutorialView tutorialView) {
		if (tutorialView != null && tutorialView instanceof AbstractFragmentView) {
			TabHostPagerAdapter tabHostAdapter = ((AbstractFragmentView)tutorialView).getTabHostAdapter();
			View rootView = tutorialView.getRootView();
			if (tabHostAdapter != null) {
				// With a tab host adapter, the search uses the tab root instead of the fragment's
				// own root.
				rootView = tabHostAdapter.getHost().getTabRootView();
			} 
			
			View closeBtn = rootView.findViewById(R.id.close_btn);
			if (closeBtn != null) {
				showTutorialArrow(tutorialView.getTutorialSupportFragmentManager(), closeBtn, true, Gravity.START);
			}
		}
	}
	
	//virtual method to start step
	protected abstract void beginStep(int stepIndex); 

	
	//point to the building on the map
	protected void pointToBuilding() {
		// Marks the server-given building and node on the isometric map and advances the step at
		// once, without waiting for a press.
		if (tutorialViewMap != null) {
			IHTutorialView mapView = tutorialViewMap.get(MapView.class.getSimpleName());
			if (mapView != null) {
				ViewGroup rootView = mapView.getRootView();
				if (rootView != null) {
					IsometricMapView isometricMapView = (IsometricMapView) rootView.findViewById(R.id.map_view);
					String buildingName = tutorialData.getServerData().getBuildingId();
					String nodeId = tutorialData.getServerData().getNodeId();
					isometricMapView.setTutorialMapObject(buildingName, nodeId);
					TutorialWrapper.updateCurrentStep();
				}
			}
		}
	}
	
	//disable map
	protected void disableMap() {
		// Puts the isometric map into tutorial mode; does nothing when no MapView-keyed view or
		// root is registered.
		if (tutorialViewMap != null) {
			IHTutorialView mapView = tutorialViewMap.get(MapView.class.getSimpleName());
			if (mapView != null) {
				ViewGroup rootView = mapView.getRootView();
				if (rootView != null) {
					IsometricMapView isometricMapView = (IsometricMapView) rootView.findViewById(R.id.map_view);
					isometricMapView.setIsInTutorial(true);
				}
			}
		}
	}
	
	//EnableMap
	protected void enableMap() {
		// Reverse of disableMap: takes the isometric map out of tutorial mode.
		if (tutorialViewMap != null) {
			IHTutorialView mapView = tutorialViewMap.get(MapView.class.getSimpleName());
			if (mapView != null) {
				ViewGroup rootView = mapView.getRootView();
				if (rootView != null) {
					IsometricMapView isometricMapView = (IsometricMapView) rootView.findViewById(R.id.map_view);
					isometricMapView.setIsInTutorial(false);
				}
			}
		}
	}
	
	/**
	 * Removes the tutorial arrow drawn on the isometric map itself, separate from the
	 * TutorialArrow dialog.
	 */
	protected void disableMapArrow() {
		if (tutorialViewMap != null) {
			IHTutorialView mapView = tutorialViewMap.get(MapView.class.getSimpleName());
			if (mapView != null) {
				ViewGroup rootView = mapView.getRootView();
				if (rootView != null) {
					IsometricMapView isometricMapView = (IsometricMapView) rootView.findViewById(R.id.map_view);
					isometricMapView.disableTutorialArrow();
				}
			}
		}
	}
	
	//clean all fragments and other objects
	public void clean() {
		// Both dialogs are dismissed, but their fields keep their references.
		if (tutorialInformationDialog != null) {
			tutorialInformationDialog.dismiss();
		}
			
		if (tutorialArrowDialog != null) {
			tutorialArrowDialog.dismiss();
		}
		
		enabledViewsList.clear();
		enabledViewsList = null;
		if (arrowHandler != null) {
			// A null token removes every pending Runnable, including arrows that have not been
			// shown yet.
			arrowHandler.removeCallbacksAndMessages(null);
		}
		arrowHandler = null;
		// A showTutorialArrow Runnable that is already running checks this field.
		tutorialData = null;
		if (tutorialViewMap != null) {
			tutorialViewMap.clear();
		}
		tutorialViewMap = null;
	}
	
	/**
	 * Empty hook; TutorialStepExecutor forwards pause here, and subclasses may override it.
	 */
	public void onPauseTutorialView() {
	}
	
	/**
	 * Empty hook for resume, forwarded the same way.
	 */
	public void onResumeTutorialView() {
	}
}
