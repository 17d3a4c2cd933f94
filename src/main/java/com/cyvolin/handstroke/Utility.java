/*
 * Scalar helpers for stroke width: taper easing curves, clamping, linear interpolation, and
 * getStrokeRadius, which maps pressure to a radius between thinned and full size.
 */
package com.cyvolin.handstroke;

public class Utility
{

    //计算起始处锥形的缓动值,input的值在0-1之间变化
    public static double taperStartEase(double input)
    {
        return  input * (2 - input);
    }

    //计算结尾处锥形的缓动值,input的值在0-1之间变化
    public static double taperEndEase(double input)
    {
        // Pre-decrement runs first, so all three factors use input - 1: 0.5 gives -0.125 + 1 =
        // 0.875.
        return --input * input * input + 1;
    }

    //将值限制在min和max之间
    public static double clamp(double v, double min, double max)
    {
        return Math.max(min, Math.min(max, v));
    }

    //值的线性插值
    public static double lerp(double a, double b, double t)
    {
        return a *(1-t)+b*t;
    }

    //获取压力的修正值
    public static double easingNormal(double t)
    {
        return t;
    }

    //根据笔画大小、细化程度和压力计算笔触半径
    public static double getStrokeRadius(double size, double thinning, double pressure)
    {
        if(thinning<0)
        {
            return size/2;
        }
        double easedPressure = easingNormal(pressure);
        easedPressure = clamp(easedPressure, 0, 1);
        // Example size 4, thinning 0.5, pressure 0.5: lerp(2, 4, 0.5) = 3, halved to 1.5.
        double radius = thinning < 0
                ? lerp(size, clamp(thinning, -0.95, -0.05) * size + size, easedPressure)
                : lerp(size - clamp(thinning, 0.05, 0.95) * size, size, easedPressure);
        return radius / 2;
    }
}
