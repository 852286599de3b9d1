/*
 * Geometry helpers for hit-testing points against diamond-shaped zones, plus two small numeric
 * routines. calculateZoneVerts fills four-entry vertex arrays that isPointInPolygon can then test
 * a point against. isSectionIntersect compares two diagonal lines of slope ±0.5.
 */
package org.dravanex.android.utils;

import android.graphics.PointF;

public class MathUtil {

    private static final float K = 0.5f;

    private MathUtil() {

    }

    /**
     * Check if point in polygon is belong to polygon.
     *
     * @param nVert points count of polygon
     * @param vertX x array coordinates
     * @param vertY y array coordinates
     * @param x     - coordinate of checked point
     * @param y     - coordinate of checked point
     * @return true - if point is belong to polygon.
     */
    public static boolean isPointInPolygon(int nVert, float[] vertX, float[] vertY, float x,
            float y) {
        boolean rezult = false;

        // Ray casting with the even-odd rule: every edge from vertex j to vertex i that a
        // horizontal ray running right from (x, y) crosses flips the result. j starts at the last
        // vertex so the closing edge is included, and the straddle test guarantees vertY[j] !=
        // vertY[i] before the division.
        for (int i = 0, j = nVert - 1; i < nVert; j = i++) {
            if (((vertY[i] > y) != (vertY[j] > y)) && (x < (vertX[j] - vertX[i]) * (y - vertY[i])
                    / (vertY[j] - vertY[i]) + vertX[i])) {
                rezult = !rezult;
            }

        }

        return rezult;
    }

    /**
     * Calculates the four corner points of a zone from its origin and size.
     *
     * @param pointWidth  - width of single point
     * @param pointHeight - height of single point
     */
    public static void calculateZoneVerts(PointF coords, int w, int h, float[] vertX,
            float[] vertY, int pointWidth, int pointHeight) {
        vertX[0] = coords.x;
        vertY[0] = coords.y;

        // The corners are the origin, the end of the h side (y decreases), the far corner, and the
        // end of the w side, each truncated to whole units. Example: origin (100,100), w=2, h=1
        // and 64x32 cells give (100,100), (132,84), (196,116), (164,132).
        vertX[1] = coords.x + (int) (h * pointWidth / 2f);
        vertY[1] = coords.y - (int) (h * pointHeight / 2f);

        vertX[2] = coords.x + (int) ((w + h) * pointWidth / 2f);
        vertY[2] = coords.y + (int) ((w - h) * pointHeight / 2f);

        vertX[3] = coords.x + (int) (w * pointWidth / 2f);
        vertY[3] = coords.y + (int) (w * pointHeight / 2f);

    }

    /**
     * Checks whether the diagonal lines through (ax, ay) and (cx, cy) meet strictly between ay and by.
     *
     * @param ax  - sector start x coordinate
     * @param ay  - sector start y coordinate
     * @param by  - sector end y coordinate
     * @param cx  - checked line x coordinate
     * @param cy  - checked line start y coordinate
     * @return True is sector is intersected with checked line
     */
    public static boolean isSectionIntersect(float ax, float ay, float by, float cx, float cy) {
        // This is the y where the line through (ax, ay) with slope +K meets the line through (cx,
        // cy) with slope -K. Example: a=(0,0), by=10, c=(4,6) gives (6+2)/2 = 4, which lies inside
        // (0,10), so the result is true; a meeting exactly at ay or by counts as false.
        float yIntersected = ((ay + cy) + K * (cx - ax)) / 2;
        float minY = Math.min(ay, by);
        float maxY = Math.max(ay, by);

        return (minY < yIntersected) && (maxY > yIntersected);
    }

    public static int calculateDiamonds(double miliSeconds, long movePrice) {
        // Seconds are divided by movePrice and rounded up. Example: 90 500 ms at a movePrice of 60
        // gives 1.508, so 2.
        return ((int) Math.ceil((miliSeconds / 1000) / movePrice));
    }

    /**
     * Clamp number value between min and max possible values .
     *
     * @param num - initial num
     * @param min - inclusive
     * @param max - inclusive
     * @return the resulting value
     */
    public static int clamp(int num, int min, int max) {
        // If min > max, the result is always max.
        return Math.min(Math.max(num, min), max);
    }
}
