/*
 * Holds one map picture's placement, size, image string and tap outline, and orders tiles for
 * drawing through compareTo. Sorting a list of tiles with this ordering puts rear tiles first, so
 * drawing in list order lets front tiles cover the ones behind. Only the setters change state, and
 * compareTo reads isometricX, isometricY, widthPixels and heightPixels, so those must be set
 * before a list is sorted or they count as 0.
 */
package org.dravanex.android.custom.view.isometric;

/**
 * A picture placed on the isometric map. Screen coordinates are in unscaled map units and
 * isometric coordinates are twice those. Tiles sort by depth, so that in the sorted order a tile
 * lower on the map comes later and is drawn over those behind it.
 */
public class IsometricTile implements Comparable<IsometricTile> {

	private int isometricX;
	private int isometricY;
	private float screenX;
	private float screenY;
	private int widthPixels;
	private int heightPixels;
	private int bitmapWidth;
	private int bitmapHeight;
	private String img;
	/**
	 * Outline polygon of the visible pixels, in display-scaled coordinates; null for tiles that
	 * cannot be tapped.
	 */
	private float[] vertX;
	private float[] vertY;
	private boolean clicked;

	public void setIsometricX(int isometricX) {
		this.isometricX = isometricX;
	}

	public void setIsometricY(int isometricY) {
		this.isometricY = isometricY;
	}

	public float getScreenX() {
		return screenX;
	}

	public void setScreenX(float screenX) {
		this.screenX = screenX;
	}

	public float getScreenY() {
		return screenY;
	}

	public void setScreenY(float screenY) {
		this.screenY = screenY;
	}

	public void setWidthPixels(int widthPixels) {
		this.widthPixels = widthPixels;
	}

	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public float[] getVertX() {
		return vertX;
	}

	public void setVertX(float[] vertX) {
		this.vertX = vertX;
	}

	public float[] getVertY() {
		return vertY;
	}

	public void setVertY(float[] vertY) {
		this.vertY = vertY;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	/**
	 * The tile's bottom edge in isometric units; the front-most tile has the largest depth.
	 */
	private int getDepth() {
		// heightPixels is in screen units, so it is doubled to match isometricY; for example,
		// isometricY 100 and heightPixels 40 give a depth of 180.
		return isometricY + 2 * heightPixels;
	}

	/**
	 * By depth, then left to right (the centre's isometric x), so the order is stable for tiles on
	 * one row.
	 */
	@Override
	public int compareTo(IsometricTile other) {
		// Integer.compare avoids the overflow that subtracting two depths could cause.
		int byDepth = Integer.compare(getDepth(), other.getDepth());
		if (byDepth != 0) {
			return byDepth;
		}
		// widthPixels is half the tile's isometric width, so isometricX + widthPixels is its
		// centre; for example, x 60 with width 30 sorts at 90.
		return Integer.compare(isometricX + widthPixels, other.isometricX + other.widthPixels);
	}
}
