/*
 * Rearranges its children into a grid. On inflation it takes the children declared in XML, removes
 * them, and re-adds them through addViews into horizontal LinearLayout rows stacked in this
 * vertical layout. addViews walks the list in order, getViewParams gives each view its layout
 * params, and getRow decides when to start a new row, sharing currentRow between calls. Row length
 * is numberOfColumns, or smallScreenCorrector when DisplayUtil reports a value below 3.
 * Configuration setters only affect views placed by a later addViews call.
 */
package org.dravanex.android.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.dravanex.android.utils.DisplayUtil;

/**
 * Vertical layout that arranges its children into horizontal rows of
 * numberOfColumns views each (smallScreenCorrector views on small screens).
 */
public class ThreeColumnLayout extends LinearLayout {

    /** List of views retrieved from XML resource declaration . */
    private List<View> viewList = new ArrayList<View>();

    /**
     * Row receiving views; replaced whenever getRow starts a new one.
     */
    private LinearLayout currentRow;

    private int numberOfColumns = 3;

    private int marginTop = 0;

    private int marginBottom = 0;

    private int marginLeft = 0;

    private int marginRight = 0;

    private boolean enableWeight = false;

    private boolean disableParams = false;

    private int weight = 1;

    private int smallScreenCorrector = 2;

    private int rowGravity = Gravity.CENTER_HORIZONTAL;

    /**
     * -1 means no weight sum is set, so each row uses LinearLayout's default of summing its
     * children's weights.
     */
    private int rowWeightSum = -1;

    private boolean clipChildren = true;

    public ThreeColumnLayout(Context context) {
        this(context, null);
    }

    public ThreeColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        // Runs before super.onFinishInflate, so the grid is already in place when inflation
        // completes.
        reinitView();
        super.onFinishInflate();
    }

    private void reinitView() {
        synchronized (this) {
            // Children are copied first because removeAllViews would otherwise empty the layout
            // being read.
            viewList.clear();

            for(int i=0; i< getChildCount(); i++) {
                View v = this.getChildAt(i);
                viewList.add(v);
            }

            removeAllViews();
            addViews(viewList);
        }
    }

    public void addViews(List<? extends View> viewList) {

        // Clears existing rows, so each call rebuilds the whole grid from the given list; a null
        // or empty list leaves the layout empty.
        removeAllViews();
        if(viewList == null || viewList.isEmpty()){
            return;
        }

        for(int index = 0; index < viewList.size(); index++){

            View currView = viewList.get(index);
            if(!disableParams){
                currView.setLayoutParams(getViewParams(index));
            }

            currentRow = getRow(index);
            currentRow.addView(currView);
        }
    }

    private LinearLayout.LayoutParams getViewParams(int index){

        LinearLayout.LayoutParams params;
        if(enableWeight){
            // Zero width with a weight shares the row's width among its views by weight.
            params = new LinearLayout.LayoutParams(
                    0,
                    LayoutParams.WRAP_CONTENT,
                    weight);
        } else{
            params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }

        // Margins go only on indices that are multiples of numberOfColumns. With 3 columns on a
        // small screen with corrector 2, rows are {0,1}, {2,3} and {4}, and indices 0 and 3 get
        // margins.
        if(index % numberOfColumns == 0){
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        }
        return params;
    }

    private LinearLayout getRow(int index){

        // This local shadows the field: rows hold numberOfColumns views, or the field's value when
        // the display check falls below 3.
        int smallScreenCorrector = numberOfColumns;
        if(DisplayUtil.getDimentions() < 3){
            smallScreenCorrector = this.smallScreenCorrector;
        }

        // A new row starts at every multiple of the row length, so index 0 always starts one even
        // if currentRow survives from an earlier call.
        if(index % smallScreenCorrector == 0 || currentRow == null){

            currentRow = new LinearLayout(getContext());
            if(rowWeightSum != -1){
                currentRow.setWeightSum(rowWeightSum);
            }
            currentRow.setGravity(rowGravity);
            currentRow.setOrientation(LinearLayout.HORIZONTAL);

            LayoutParams params = new LinearLayout
                    .LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            currentRow.setLayoutParams(params);
            if(!clipChildren){
                currentRow.setClipChildren(false);
                currentRow.setClipToPadding(false);
            }

            addView(currentRow);
        }

        return currentRow;
    }

    /**
     * Rows created after this call also stop clipping; rows already built keep their setting.
     */
    public void dissableClipChildren(){
        this.clipChildren = false;
        this.setClipChildren(false);
        this.setClipToPadding(false);
    }

    public void setMargin(int left, int top, int right, int bottom){
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    public void setSmallScreenCorector(int smallScreenCorrector){

        this.smallScreenCorrector = smallScreenCorrector;
    }

    public void setEnableWeight(boolean enableWeight){
        this.enableWeight = enableWeight;
    }

    public void setLeftMargin(int margin){
        this.marginLeft = margin;
    }

    public void setTopMargin(int margin){
        this.marginTop = margin;
    }

    public void setRightMargin(int margin){
        this.marginRight = margin;
    }

    public void setBottomMargin(int margin){
        this.marginBottom = margin;
    }

    public int getNumberOfColumns() {
        return numberOfColumns;
    }

    public void setNumberOfColumns(int newNumberOfColumns) {
        this.numberOfColumns = newNumberOfColumns;
    }

    public void setDisableParams(boolean disableParams) {
        this.disableParams = disableParams;
    }

    public int getRowGravity() {
        return rowGravity;
    }

    public void setRowGravity(int rowGravity) {
        this.rowGravity = rowGravity;
    }

    public int getRowWeightSum() {
        return rowWeightSum;
    }

    public void setRowWeightSum(int rowWeightSum) {
        this.rowWeightSum = rowWeightSum;
    }
}
