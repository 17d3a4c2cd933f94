package com.cyvolin.handstroke;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainTest
{
    @Test
    public void outlineSurroundsALineOfPoints()
    {
        ArrayList<Point1> points = new ArrayList<>();
        for (int i = 0; i <= 20; i++) points.add(new Point1(i * 5, 100, 0.5));
        StrokeOptions options = new StrokeOptions();
        options.size = 8;
        options.thinning = 0.5;
        options.smoothing = 0.5;
        options.streamline = 0.5;
        options.last = true;

        ArrayList<ArrayList<Double>> outline = Main.getStroke(points, options);

        assertTrue(outline.size() > 4);
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (ArrayList<Double> p : outline) {
            minX = Math.min(minX, p.get(0)); maxX = Math.max(maxX, p.get(0));
            minY = Math.min(minY, p.get(1)); maxY = Math.max(maxY, p.get(1));
        }
        // the outline runs along the line, above and below it, no wider than the stroke
        assertTrue(minX < 10 && maxX > 90 && minX > -10 && maxX < 110);
        assertTrue(minY < 100 && maxY > 100 && maxY - minY <= options.size + 1e-6);
    }
}
