/*
 * Two-dimensional vector arithmetic on ArrayList<Double> values, with element 0 as x and element 1
 * as y. Any further elements are ignored, and a list shorter than two throws
 * IndexOutOfBoundsException. Every method is static and keeps no state. Each method that returns a
 * list builds a new one, and neg alone changes its argument. Composite helpers such as lrp, med,
 * uni and dist2 are built from the primitive add, sub, mul, div and vec.
 */
package com.cyvolin.handstroke;

import java.util.ArrayList;

public class Vec {
    public static ArrayList<Double> add(ArrayList<Double> a, ArrayList<Double> b) {
        ArrayList<Double> c = new ArrayList<Double>();
        c.add(a.get(0) + b.get(0));
        c.add(a.get(1) + b.get(1));
        return c;
    }

    /**
     * True only when isLeft is strictly positive, so collinear points (zero) give false. Example:
     * p1=(0,0), pc=(1,0), p2=(0,1) gives 1*1 - 0*0 = 1, which returns true.
     */
    public static boolean clockwise(ArrayList<Double> p1, ArrayList<Double> pc,ArrayList<Double> p2){
        Double ret=isLeft(p1,pc,p2);
        return ret>0;
    }

    public static double dist(ArrayList<Double> a, ArrayList<Double> b) {
        return Math.hypot(a.get(1) - b.get(1), a.get(0) - b.get(0));
    }

    public static Double dist2(ArrayList<Double> a, ArrayList<Double> b) {
        return len2(sub(a, b));
    }

    public static ArrayList<Double> div(ArrayList<Double> a, double b) {
        ArrayList<Double> c = new ArrayList<Double>();
        c.add(a.get(0) / b);
        c.add(a.get(1) / b);
        return c;
    }

    public static Double dpr(ArrayList<Double> a, ArrayList<Double> b) {
        return a.get(0) * b.get(0) + a.get(1) * b.get(1);
    }

    /**
     * Uses exact Double.equals with no tolerance, so 0.1+0.2 and 0.3 differ, NaN equals NaN, and
     * 0.0 differs from -0.0.
     */
    public static boolean isEqual(ArrayList<Double> a, ArrayList<Double> b){
        return a.get(0).equals(b.get(0))&&a.get(1).equals(b.get(1));
    }

    /**
     * Cross product of (pc-p1) and (p2-p1); its sign gives the turn direction from p1 through the
     * two points, and zero means all three are collinear.
     */
    public static Double isLeft( ArrayList<Double> p1, ArrayList<Double> pc, ArrayList<Double> p2){
        return (pc.get(0) - p1.get(0)) * (p2.get(1) - p1.get(1)) - (p2.get(0) - p1.get(0)) * (pc.get(1) - p1.get(1));
    }

    public static Double len(ArrayList<Double> v) {
        return Math.hypot(v.get(0), v.get(1));
    }

    public static Double len2(ArrayList<Double> v) {
        return v.get(0) * v.get(0) + v.get(1) * v.get(1);
    }

    /**
     * Computes a + (b-a)*t, so t=0 gives a, t=1 gives b and t=0.5 gives the midpoint; a t outside
     * 0..1 extrapolates past the ends.
     */
    public static ArrayList<Double> lrp(ArrayList<Double> a, ArrayList<Double> b, double t) {
        return add(a, mul(vec(a, b), t));
    }

    public static ArrayList<Double> med(ArrayList<Double> a, ArrayList<Double> b) {
        return mul(add(a, b), 0.5);
    }

    public static ArrayList<Double> mul(ArrayList<Double> a, double b) {
        ArrayList<Double> c = new ArrayList<Double>();
        c.add(a.get(0) * b);
        c.add(a.get(1) * b);
        return c;
    }

    /**
     * Negates in place and returns nothing, so every holder of this same list sees the flipped
     * signs.
     */
    public static void neg(ArrayList<Double> a) {
        a.set(0,-a.get(0));
        a.set(1,-a.get(1));
    }

    /**
     * Rotates a a quarter turn, (x,y) becomes (y,-x), and keeps the length; for example (1,0)
     * becomes (0,-1).
     */
    public static ArrayList<Double> per(ArrayList<Double> a) {
        ArrayList<Double> b = new ArrayList<Double>();
        double x = a.get(0);
        b.add(a.get(1).doubleValue());
        b.add(-x);
        return b;
    }

    /**
     * Rotates point a about centre b by r radians: it shifts to the origin, applies the rotation
     * matrix and shifts back. Example: a=(1,0), b=(0,0), r=π/2 gives about (0,1).
     */
    public static ArrayList<Double> rotAround(ArrayList<Double> a, ArrayList<Double> b, double r) {
        double s = Math.sin(r);
        double c = Math.cos(r);
        double px = a.get(0) - b.get(0);
        double py = a.get(1) - b.get(1);
        ArrayList<Double> adb = new ArrayList<Double>();
        adb.add(px * c - py * s + b.get(0));
        adb.add(px * s + py * c + b.get(1));
        return adb;
    }

    public static ArrayList<Double> sub(ArrayList<Double> a, ArrayList<Double> b) {
        ArrayList<Double> c = new ArrayList<Double>();
        c.add(a.get(0) - b.get(0));
        c.add(a.get(1) - b.get(1));
        return c;
    }

    /**
     * Divides by the length; a zero vector gives 0/0, so both components come back NaN.
     */
    public static ArrayList<Double> uni(ArrayList<Double> a) {
        return div(a, len(a));
    }

    public static ArrayList<Double> vec(ArrayList<Double> a, ArrayList<Double> b) {
        ArrayList<Double> c = new ArrayList<Double>();
        c.add(b.get(0) - a.get(0));
        c.add(b.get(1) - a.get(1));
        return c;
    }

    /**
     * This overload and the vec overload below read the target's x and y fields instead of list
     * elements; otherwise they compute the same as the list versions.
     */
    public static ArrayList<Double> lrp(ArrayList<Double> a,Point1 b, double t) {
        return add(a, mul(vec(a, b), t));
    }

    public static ArrayList<Double> vec(ArrayList<Double> a,Point1 b) {
        ArrayList<Double> c = new ArrayList<Double>();
        c.add(b.x - a.get(0));
        c.add(b.y - a.get(1));
        return c;
    }
}
