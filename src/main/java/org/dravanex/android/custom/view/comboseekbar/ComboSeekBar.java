/*
 * Turns SeekBar into a picker with discrete stops: setAdapter makes each progress step one label,
 * and onDraw writes the labels into extra bottom padding reserved in the constructor. The bar
 * registers itself as its own change listener and turns moves by the user into onItemClick calls.
 * Calling setOnSeekBarChangeListener afterwards replaces that registration and stops the item
 * clicks.
 */
package org.dravanex.android.custom.view.comboseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Seek bar with one stop per label, the labels written under their stops. Moving the thumb to a
 * stop by hand reports that stop's index to the item click listener (with no parent view).
 */
public class ComboSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    private static final int THUMB_COLOR = Color.WHITE;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Height of one text line, rounded; it is added to the bottom padding and used to place the
     * label baseline.
     */
    private final int textAreaHeight;
    private List<String> labels = new ArrayList<String>();
    private AdapterView.OnItemClickListener onItemClickListener;

    public ComboSeekBar(Context context) {
        this(context, null);
    }

    public ComboSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // Adding 0.5 before the int cast rounds to nearest; for example, 16.3 gives 16 and 16.6
        // gives 17.
        textAreaHeight = (int) (textPaint.getFontSpacing() + 0.5f);

        CustomThumbDrawable thumb = new CustomThumbDrawable(context, THUMB_COLOR, 0);
        setThumb(thumb);
        // The thumb draws its circle one radius right of its bounds' centre.
        setThumbOffset(getThumbOffset() + (int) thumb.getRadius());
        // The extra bottom padding reserves the strip where onDraw writes the labels.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + textAreaHeight);
        // Until setAdapter runs, the bar has a single position.
        setMax(0);
        // super is called explicitly so the bar itself becomes the one seek bar listener.
        super.setOnSeekBarChangeListener(this);
    }

    /**
     * One stop per label, in order; the thumb goes back to the first stop.
     */
    public void setAdapter(List<String> labels) {
        // The labels are copied, so later changes to the caller's list are not drawn; a null list
        // throws here.
        this.labels = new ArrayList<String>(labels);
        // Example: three labels give max 2, that is, stops 0, 1 and 2; an empty list gives max 0.
        setMax(Math.max(0, this.labels.size() - 1));
        // Progress set from code is not fromUser, so this never fires the item listener.
        setProgress(0);
        invalidate();
    }

    /**
     * Moves the thumb to a stop without telling the listener.
     */
    public void setSelection(int position) {
        // SeekBar clamps values outside 0..max.
        setProgress(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && onItemClickListener != null) {
            // The call fires on every step a drag passes, not only on release; position and id are
            // both the stop index, and the parent is null.
            onItemClickListener.onItemClick(null, this, progress, progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = labels.size();
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        // The baseline sits a quarter line above the bottom edge, inside the reserved padding.
        float baseline = getHeight() - textAreaHeight / 4f;
        for (int i = 0; i < count; i++) {
            // Example: left padding 20, width available 400 and five labels give x = 20, 120, 220,
            // 320 and 420; a single label is centred.
            float x = count == 1 ? left + available / 2 : left + available * i / (count - 1);
            canvas.drawText(labels.get(i), x, baseline, textPaint);
        }
    }
}
