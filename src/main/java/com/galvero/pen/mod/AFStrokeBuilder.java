package com.galvero.pen.mod;

import android.graphics.Path;

import com.cyvolin.afpendemointernal.dao.EntityWritePath;
import com.cyvolin.handstroke.Main;
import com.cyvolin.handstroke.Point1;
import com.cyvolin.handstroke.StrokeOptions;
import com.galvero.structure.AFDot;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a stroke's dots into a pressure outline through com.cyvolin.handstroke: each dot's
 * reserved1 carries the pen's pressure value, which EntityWritePath.getPressurePrecent maps to 0..1.
 */
public class AFStrokeBuilder {
    AFStrokeOptions options = new AFStrokeOptions();

    public void setOptions(AFStrokeOptions options) {
        this.options = options;
    }

    /**
     * The outline polygon as [x, y] lists in page units, or null when there are no dots. The
     * options are EntityWritePath.getStrokeOptions' for the stroke's length, with this size.
     */
    public ArrayList<ArrayList<Double>> getStrokePoints(List<AFDot> dots) {
        if (dots == null || dots.isEmpty()) return null;
        ArrayList<Point1> points = new ArrayList<>();
        double length = 0;
        for (int i = 0; i < dots.size(); i++) {
            AFDot dot = dots.get(i);
            points.add(new Point1(dot.X, dot.Y, EntityWritePath.getPressurePrecent(dot.reserved1)));
            if (i > 0) length += Math.hypot(dot.X - dots.get(i - 1).X, dot.Y - dots.get(i - 1).Y);
        }
        StrokeOptions strokeOptions = EntityWritePath.getStrokeOptions(-1, length);
        strokeOptions.size = options.size;
        return Main.getStroke(points, strokeOptions);
    }

    public Path buildPath(ArrayList<ArrayList<Double>> points) {
        return buildPath(points, 0);
    }

    /**
     * Closes the outline into a path: curve 0 joins the points with straight lines, any other value
     * with quadratic curves through the midpoints of the edges.
     */
    public Path buildPath(ArrayList<ArrayList<Double>> points, int curve) {
        Path path = new Path();
        int n = points.size();
        if (n == 0) return path;
        if (curve == 0) {
            path.moveTo(x(points, 0), y(points, 0));
            for (int i = 1; i < n; i++) path.lineTo(x(points, i), y(points, i));
        } else {
            path.moveTo((x(points, 0) + x(points, 1 % n)) / 2, (y(points, 0) + y(points, 1 % n)) / 2);
            for (int i = 1; i <= n; i++) {
                int j = (i + 1) % n;
                path.quadTo(x(points, i % n), y(points, i % n), (x(points, i % n) + x(points, j)) / 2, (y(points, i % n) + y(points, j)) / 2);
            }
        }
        path.close();
        return path;
    }

    static float x(ArrayList<ArrayList<Double>> points, int i) {
        return points.get(i).get(0).floatValue();
    }

    static float y(ArrayList<ArrayList<Double>> points, int i) {
        return points.get(i).get(1).floatValue();
    }
}
