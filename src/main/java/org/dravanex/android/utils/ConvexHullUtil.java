/*
 * Strips nulls and duplicates from the input and sorts it by x, then y. It then builds the lower
 * and upper chains in one shared array, keeping only left turns as measured by cross.
 */
package org.dravanex.android.utils;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Convex hull of a set of points (Andrew's monotone chain).
 */
public class ConvexHullUtil {

    /**
     * Returns the hull's corners in counter-clockwise order (in a y-up system), without repeating
     * the first point. Fewer than three distinct points are returned as they are.
     */
    public static List<Point> applyConvexHull(List<Point> points) {
        List<Point> sorted = new ArrayList<Point>();
        if (points == null) {
            return sorted;
        }
        for (Point point : points) {
            // contains uses Point.equals, so points with equal x and y are kept once. The returned
            // points are the caller's own objects.
            if (point != null && !sorted.contains(point)) {
                sorted.add(point);
            }
        }
        if (sorted.size() < 3) {
            return sorted;
        }
        Collections.sort(sorted, new Comparator<Point>() {

            @Override
            public int compare(Point a, Point b) {
                return a.x != b.x ? Integer.compare(a.x, b.x) : Integer.compare(a.y, b.y);
            }
        });

        int n = sorted.size();
        Point[] hull = new Point[2 * n];
        int k = 0;
        // lower hull
        for (int i = 0; i < n; i++) {
            // A cross of 0 also pops, so points lying on a straight edge are dropped. For example,
            // (0,0), (1,0), (2,0) comes back as just (0,0) and (2,0).
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0) {
                k--;
            }
            hull[k++] = sorted.get(i);
        }
        // upper hull
        for (int i = n - 2, lowerSize = k + 1; i >= 0; i--) {
            while (k >= lowerSize && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0) {
                k--;
            }
            hull[k++] = sorted.get(i);
        }

        List<Point> result = new ArrayList<Point>(k - 1);
        // the last point repeats the first one
        for (int i = 0; i < k - 1; i++) {
            result.add(hull[i]);
        }
        return result;
    }

    /**
     * Positive when o, a, b turn counter-clockwise, negative when clockwise, 0 when collinear.
     */
    private static long cross(Point o, Point a, Point b) {
        return (long) (a.x - o.x) * (b.y - o.y) - (long) (a.y - o.y) * (b.x - o.x);
    }
}
