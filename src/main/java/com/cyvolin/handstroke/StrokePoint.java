/*
 * One processed sample: position, pressure, direction vector, step length from the previous kept
 * sample and cumulative length from the first. getStrokePoints builds these and may point several
 * at one shared vector list.
 */
package com.cyvolin.handstroke;

import java.util.ArrayList;

public class StrokePoint
{
    public ArrayList<Double> point;//点的坐标
    public double pressure;            //压力
    public ArrayList<Double> vector; //方向向量
    public double distance;            //与前一个点的距离
    public double runningLength;       //从起点到该点的累计长度

    public StrokePoint(ArrayList<Double> point, double pressure, ArrayList<Double> vector, double distance, double runningLength)
    {
        this.point = point;
        this.pressure = pressure;
        this.vector = vector;
        this.distance = distance;
        this.runningLength = runningLength;
    }
}
