/*
 * Tests the stroke outline builders Main.getStroke and Main1.getStroke on points that carry a
 * position and a pressure. Outlines are lists of [x, y] pairs, checked by their bounds, by their
 * distance from a centre, and by comparing the single list from Main with the parts of Main1 laid
 * end to end. Main.getStrokePoints supplies the last smoothed point that a tapered end is expected
 * to close on.
 */
package com.cyvolin.handstroke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainTest
{
    /**
     * Points 5 apart along y = 100 at pressure 0.5, so line(21) runs from x 0 to x 100.
     */
    static ArrayList<Point1> line(int n)
    {
        ArrayList<Point1> points = new ArrayList<>();
        for (int i = 0; i < n; i++) points.add(new Point1(i * 5, 100, 0.5));
        return points;
    }

    /**
     * Size 8 and last = true; the width check and the dot radius below rely on the size.
     */
    static StrokeOptions options()
    {
        StrokeOptions options = new StrokeOptions();
        options.size = 8;
        options.thinning = 0.5;
        options.smoothing = 0.5;
        options.streamline = 0.5;
        options.last = true;
        return options;
    }

    @Test
    public void outlineSurroundsALineOfPoints()
    {
        StrokeOptions options = options();

        ArrayList<ArrayList<Double>> outline = Main.getStroke(line(21), options);

        assertTrue(outline.size() > 4);
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (ArrayList<Double> p : outline) {
            minX = Math.min(minX, p.get(0)); maxX = Math.max(maxX, p.get(0));
            minY = Math.min(minY, p.get(1)); maxY = Math.max(maxY, p.get(1));
        }
        // the outline runs along the line, above and below it, no wider than the stroke
        assertTrue(minX < 10 && maxX > 90 && minX > -10 && maxX < 110);
        // The outline must straddle y = 100 and its height may not exceed the size of 8.
        assertTrue(minY < 100 && maxY > 100 && maxY - minY <= options.size + 1e-6);
    }

    @Test
    public void aTapAtOnePointIsADotAroundIt()
    {
        // Two points at the same place make a tap with no length.
        ArrayList<Point1> tap = new ArrayList<>();
        tap.add(new Point1(0, 100, 0.5));
        tap.add(new Point1(0, 100, 0.5));
        // Both builders are held to the same 11-point dot of radius 3.
        for (ArrayList<ArrayList<Double>> outline : Arrays.asList(Main.getStroke(tap, options()), new Main1().getStroke(tap, options()))) {
            assertEquals(11, outline.size());
            for (ArrayList<Double> p : outline) assertEquals(3, Math.hypot(p.get(0), p.get(1) - 100), 1e-6);
        }
    }

    @Test
    public void main1KeepsThePartsThatMainJoins()
    {
        ArrayList<Point1> points = new ArrayList<>();
        // 30 points on a circle of radius 60 around (100, 100), 0.1 radian apart, with pressure
        // rising from 0 towards 1, so the width changes along the curve.
        for (int i = 0; i < 30; i++) points.add(new Point1(100 + 60 * Math.cos(i / 10.0), 100 + 60 * Math.sin(i / 10.0), i / 30.0));
        Main1 main1 = new Main1();

        // The Main1 result followed by its end cap, right points and start cap, in that order,
        // must equal the outline from Main.
        ArrayList<ArrayList<Double>> joined = new ArrayList<>(main1.getStroke(points, options()));
        joined.addAll(main1.endCap);
        joined.addAll(main1.rightPts);
        joined.addAll(main1.startCap);

        assertTrue(main1.startCap.size() > 1 && main1.endCap.size() > 1);
        assertEquals(Main.getStroke(points, options()), joined);
    }

    @Test
    public void aShortStrokeBecomesADotAndATaperedEndComesToAPoint()
    {
        ArrayList<ArrayList<Double>> dot = Main.getStroke(line(2), options());
        // a circle of 11 points around the first point, the radius of pressure 0.5 at size 8
        assertEquals(11, dot.size());
        for (ArrayList<Double> p : dot) assertEquals(3, Math.hypot(p.get(0), p.get(1) - 100), 1e-9);

        StrokeOptions tapered = options();
        // A taper of 40 over the 100-long line of 21 points.
        tapered.taperend = 40;
        ArrayList<Point1> points = line(21);
        ArrayList<ArrayList<Double>> outline = Main.getStroke(points, tapered);
        ArrayList<StrokePoint> strokePoints = Main.getStrokePoints(points, tapered);
        // the end cap is the last stroke point alone
        assertTrue(outline.contains(strokePoints.get(strokePoints.size() - 1).point));
        double maxX = 0;
        for (ArrayList<Double> p : outline) maxX = Math.max(maxX, p.get(0));
        // No outline point lies past the last stroke point in x, so the tapered end stops at that
        // point.
        assertTrue(maxX <= strokePoints.get(strokePoints.size() - 1).point.get(0));
    }
}
