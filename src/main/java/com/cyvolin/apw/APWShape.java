/*
 * Plain data holder for one shape: its type code, points, outer start and end points, and long and
 * short half shaft values.
 */
package com.cyvolin.apw;

import android.graphics.Point;

import java.util.List;

public class APWShape {
    public short longHalfShaft;
    public Point outerEndPoint;
    public Point outerStartPoint;
    public List<Point> points;
    public short shapeType;
    public short shortHalfShaft;
}
