package com.cyvolin.handstroke;

/**
 * One input sample of a stroke: its position and the pen's pressure there (0 to 1).
 */
public class Point1
{
    public double x;
    public double y;
    public double pressure;

    public Point1(double x, double y, double pressure)
    {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
    }
}
