/*
 * Builds the outline of a variable-width brush stroke from raw input samples and keeps the pieces
 * in instance fields instead of joining them. getStrokePoints pulls each sample toward the last
 * kept one, drops repeats and records direction and lengths. getStrokeOutlinePoints then offsets
 * each interior point to both sides by a radius set by pressure and tapers, fills leftPts and
 * rightPts, and builds startCap and endCap. It returns leftPts alone, or a ring of points around
 * the start for very short strokes, so a caller reads the fields to draw the full shape. The
 * static sharpTurnCaps flag defaults to false and is shared across instances.
 */
package com.cyvolin.handstroke;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Main1
{
    static boolean sharpTurnCaps;   //设置为true时，尖锐转向处使用半圆形封口

    /**
     * Replaced by new lists on each non-empty outline call; empty input returns early and leaves
     * the previous contents. After a full call rightPts runs end to start because it is reversed
     * in place.
     */
    public ArrayList<ArrayList<Double>> leftPts = new ArrayList<ArrayList<Double>>();
    public ArrayList<ArrayList<Double>> rightPts = new ArrayList<ArrayList<Double>>();
    /**
     * Rebuilt only after the dot check, so when a dot is returned these still hold the previous
     * stroke's caps; after a full call endCap holds at least one point.
     */
    public ArrayList<ArrayList<Double>> endCap = new ArrayList<ArrayList<Double>>();
    public ArrayList<ArrayList<Double>> startCap = new ArrayList<ArrayList<Double>>();

    //获取每个点相关的信息
    public static ArrayList<StrokePoint> getStrokePoints(ArrayList<Point1> points, StrokeOptions options)
    {
        if(options == null)//options可能为null,要判断是否有值
        {
            options = new StrokeOptions();
        }
        double streamline = options.streamline;
        double size = options.size;
        boolean simulatePressure = options.simulatePressure;
        ArrayList<StrokePoint> results = new ArrayList<StrokePoint>();
        // Points are placed with factor 1 - t from the last kept point: streamline 0.5 with
        // simulated pressure gives t 0.25 and factor 0.75, or t 0.125 without simulated pressure.
        double t = 0.5 * streamline;
        if(!simulatePressure)//不模拟压力时流线系数减半
        {
            t *= 0.5;
        }
        if(points.size() == 0)
        {
            return  results;
        }
        //----------------将第一个数据封装成一个StrokePoint------------
        ArrayList<Double> point = new ArrayList<Double>();
        point.add(points.get(0).x);
        point.add(points.get(0).y);

        ArrayList<Double> vector = new ArrayList<Double>();
        vector.add(0.0);vector.add(0.0);
        // The first point carries a zero vector, distance and running length, anchoring all
        // running lengths.
        StrokePoint strokePoint = new StrokePoint(point,
                points.get(0).pressure, vector, 0, 0);
        results.add(strokePoint);

        //----------------将其余的点逐个封装成StrokePoint--------
        int index = 0;//上一个保留点的下标
        // index rises only on append, so it stays results.size() - 1 and each new point is
        // interpolated from the last kept point rather than the last raw sample.
        for(int j = 1; j < points.size(); j++)
        {
            Point1 pt =  points.get(j);//取出当前点
            StrokePoint stkp_0 = results.get(index);//取出前一个点
            ArrayList<Double> stkpoint = Vec.lrp(stkp_0.point, pt, 1-t);//按流线系数由前一个点向当前点插值
            // Skipping samples that land on the previous kept point keeps every later stored step
            // nonzero in length.
            if(Vec.isEqual(stkp_0.point, stkpoint))//点与上一个点相同则忽略本点
            {
                continue;
            }
            double pressure = pt.pressure;
            ArrayList<Double> vector1 = Vec.uni(Vec.vec(stkpoint, stkp_0.point));//每段的方向向量
            double distance = Vec.dist(stkpoint, stkp_0.point);//每段的距离
            double runningLength = stkp_0.runningLength+ distance;
            results.add(new StrokePoint(stkpoint, pressure, vector1, distance, runningLength));
            index++;
        }
        {
            //从倒数第二个点向前找到距终点超过size/2或与前一向量夹角较大的点，把它及之后所有点的向量统一成该点的向量
            double totalLen = results.get(results.size()-1).runningLength;
            int resLen = results.size();
            // Needs four or more points and stops at index 2; walking back from the second-to-last
            // point it finds the first one more than size/2 from the end or whose dpr with its
            // predecessor is below 0.8, then gives it and all later points that one vector list
            // object. Without a match vectors stay unchanged.
            for(int i = resLen-2 ; i >1; i--)
            {
                double rl = results.get(i).runningLength;
                ArrayList<Double> vec = results.get(i).vector;
                double pd = totalLen-rl;
                double dir1 = Vec.dpr(results.get(i-1).vector, results.get(i).vector);
                if(pd>size/2|| dir1<0.8)
                {
                    for(;i < resLen; i++)
                    {
                        results.get(i).vector = vec;
                    }
                    break;
                }

            }
        }
        return results;
    }

    //获取笔触路径轮廓的坐标列表，传入点的坐标和笔触参数，最后返回轮廓路径坐标列表
    public  ArrayList<ArrayList<Double>> getStroke(ArrayList<Point1> points1, StrokeOptions options)
    {
        // A null options reaches getStrokePoints as a bare StrokeOptions with zero fields, unlike
        // the fallback in getStrokeOutlinePoints.
        ArrayList<StrokePoint> strokePoints = getStrokePoints(points1, options);//获取笔触生成所需的相关信息
        return getStrokeOutlinePoints(strokePoints, options);   //获取轮廓路径坐标列表
    }

    //计算笔触轮廓：左右两侧的点保存在leftPts、rightPts中，封口保存在startCap、endCap中，返回左侧的点
    public  ArrayList<ArrayList<Double>> getStrokeOutlinePoints(ArrayList<StrokePoint> points, StrokeOptions options_)
    {
        StrokeOptions options;
        if(options_ == null)//判断是否有输入笔触的相关参数，如果没有就初始化一个
        {
            options = new StrokeOptions();
            options.size = 3.24;
            options.thinning = 0.5;
            options.smoothing = 0.5;
            options.simulatePressure = true;
            options.last = false;
            options.streamline = 0.5;
            options.taperend = 0;
            options.taperstart = 0;
        }
        else
        {
            options = options_;
        }
        boolean last = options.last;
        double size = options.size;
        double thinning = options.thinning;
        double smoothing = options.smoothing;
        boolean simulatePressure = options.simulatePressure;
        double streamline = options.streamline;
        double taperStart = options.taperstart;
        double taperEnd = options.taperend;

        // The halved value becomes the Vec.lrp blend factor for emitted side points; 0.5 becomes
        // 0.25.
        streamline /= 2;
        int pointsLen = points.size();
        // Later steps index the first and last points, so empty input must return first; the
        // fields are left untouched here.
        if(pointsLen == 0)
        {
            return new ArrayList<ArrayList<Double>>();
        }

        double totalLength = points.get(pointsLen-1).runningLength;  //获取全部点的运行长度
        leftPts = new ArrayList<ArrayList<Double>>();
        rightPts = new ArrayList<ArrayList<Double>>();
        //计算出笔画起点的压力
        List<StrokePoint> subpoints = points.subList(0, Math.min(points.size(), 5));
        // Repeated halving over up to five pressures weights later samples more: 0.2, 0.4, 0.6
        // give 0.2, 0.3, then 0.45 as the starting prevPress.
        double prevPress = subpoints.get(0).pressure;
        for(int k = 0; k < subpoints.size(); k++)
        {
            prevPress = (prevPress + subpoints.get(k).pressure) / 2;
        }
        // Used unchanged only if the loop never runs; otherwise it ends as the tapered radius of
        // the second-to-last point, which the dot and end cap use.
        double radius_def = Utility.getStrokeRadius(options.size, options.thinning, points.get(pointsLen-1).pressure);//结束时的浑厚度

        ArrayList<Double> prevVector  = points.get(0).vector;      //第一个点的方向向量
        ArrayList<Double> pl = points.get(0).point;     //上一个左侧轮廓点
        ArrayList<Double> pr = pl;                      //上一个右侧轮廓点
        ArrayList<Double> tl = pl;
        ArrayList<Double> tr = pl;
        // Each step needs the next point's vector, so the last point is skipped; under three
        // points the loop does not run.
        for(int i = 1; i < pointsLen-1; i++)//从第二个点到倒数第二个点
        {
            //取出当前点相关的信息
            ArrayList<Double> point = points.get(i).point;//当前点坐标
            double pressure = points.get(i).pressure;
            ArrayList<Double> vector = points.get(i).vector;
            double distance = points.get(i).distance;
            double runningLength = points.get(i).runningLength;
            new Random();
            double radius;
            if(thinning > 0)
            {
                if(simulatePressure)//根据移动距离模拟压力
                {
                    // Example size 4, distance 1, prevPress 0.5: rp 0.25, rp1 0.75, pressure
                    // 0.53125. Steps longer than size make rp1 negative and can drive pressure
                    // below 0, which getStrokeRadius clamps.
                    double rp = distance / size;               //当前点上的d/s
                    double rp1 = Math.min(1, 1-rp);//越慢，值越大
                    rp = Math.min(1, rp);
                    pressure = Math.min(1, prevPress+(rp1-prevPress)*(rp/2));
                }
                radius = Utility.getStrokeRadius(size, thinning, pressure);
            }
            else//不细化时半径为画笔大小的一半
            {
                radius = size/2;
            }
            // Zero taper lengths never divide, since the comparison with 0 fails; taperStart 10 at
            // runningLength 5 gives taperStartEase(0.5) = 0.75, and the smaller factor wins.
            double ts = runningLength<taperStart ?Utility.taperStartEase(runningLength/taperStart) :1;
            double te = totalLength-runningLength<taperEnd ?Utility.taperEndEase((totalLength-runningLength)/taperEnd) :1;
            radius_def = radius * Math.min(ts, te);
            int i1 = i + 1;
            ArrayList<Double> nextVector = points.get(i1).vector;//下一个点的方向向量
            double direction = Vec.dpr(vector, nextVector);//两个向量的夹角的余弦值
            // This branch carries the previous direction forward and does not touch prevPress.
            if(direction < 0)//大于PI/2
            {
                if(sharpTurnCaps)
                {
                    // The offset pair is swept around the point with opposite-signed angles in 0.2
                    // steps below 1, under half a turn, and the final pair becomes pl and pr.
                    ArrayList<Double> offset = Vec.mul(Vec.per(prevVector), radius_def);
                    double angle = 0;
                    while(angle < 1)
                    {
                        tr = Vec.rotAround(Vec.add(point, offset), point, -angle*Math.PI);
                        tl = Vec.rotAround(Vec.sub(point, offset), point, angle*Math.PI);
                        rightPts.add(tr);
                        leftPts.add(tl);
                        angle += 0.2;
                    }
                    pl = tl;
                    pr = tr;
                }
                //急转弯时保留上一个方向向量
                vector = prevVector;
            }
            else//计算当前点两侧的轮廓点
            {
                ArrayList<Double> offset =  Vec.mul(Vec.per(Vec.lrp(nextVector, vector, direction)), radius_def);//横向点方向
                tl = Vec.sub(point, offset);//左边点的坐标
                tr = Vec.add(point, offset);//右边点的坐标
                boolean sharpCorner;
                // Forcing the first interior point guarantees side points for the start cap; dpr
                // below 0.25 forces emission too.
                if(i == 1 ||  direction < 0.25)
                {
                    sharpCorner = true;
                }
                else
                {
                    sharpCorner = false;
                }
                double radius1;
                // Before the stroke has run past size, half the size sets a lower emit threshold.
                if(runningLength>size)
                {
                    radius1 = size;
                }
                else
                {
                    radius1 = size/2;
                }
                //判断路径点是否小于设定的插值长度，这样做是为了使细长的图形顺畅。
                double shouldEmit = Math.pow(radius1*smoothing, 2);
                // Vec.dist2 is tested against (radius1 × smoothing)²: size 4, smoothing 0.5, past
                // the first size units gives 4.
                if(sharpCorner || Vec.dist2(pl,tl)>shouldEmit)
                {
                    leftPts.add(Vec.lrp(pl, tl, streamline));
                    pl = tl;
                }
                if(sharpCorner || Vec.dist2(pr, tr)>shouldEmit)
                {
                    rightPts.add(Vec.lrp(pr, tr, streamline));
                    pr = tr;
                }
                // Only smooth steps update prevPress.
                prevPress = pressure;
            }
            prevVector = vector;
        }

        StrokePoint ps = points.get(0);         //第一个点的基本信息
        StrokePoint pe = points.get(pointsLen-1);//最后一个点的基本信息
        boolean tooShort = !(rightPts.size()>= 2 &&  leftPts.size()>= 2);
        // && binds before ||, so this is (no tapers) or last; a too-short, unfinished tapered
        // stroke gets no dot.
        if(tooShort && (!(taperStart>0) && !(taperEnd>0) || last))//不到两个点的情况，画一个圆点
        {
            double radius1 = 0;
            // If no point runs past size, radius1 stays 0 and radius_def sizes the dot.
            for (int j = 0; j < pointsLen; j++)//取第一个运行长度超过size的点的半径
            {
                double prevPress0 = points.get(j).pressure;
                if ((points.get(j).runningLength > size))
                {
                    radius1 = Utility.getStrokeRadius(size, thinning, prevPress0);
                    break;
                }
            }

            ArrayList<Double> startp = ps.point;
            ArrayList<Double> endp = pe.point;
            if(Vec.isEqual(startp, endp))//首尾重合时取任一方向，保证圆点有效
            {
                ArrayList<Double> dir = new ArrayList<Double>();
                dir.add(1.0);dir.add(0.0);
                endp = Vec.add(startp, dir);
            }

            // Pushed sideways by the radius, the start point is then rotated around the real start
            // in 0.1 steps of a full turn up to 1.
            startp = Vec.sub(startp, Vec.mul(Vec.per(Vec.uni(Vec.vec(endp, startp))), (radius1 > 0) ? radius1 : radius_def));

            ArrayList<ArrayList<Double>> dot = new ArrayList<ArrayList<Double>>();
            double angleT = 0;
            while (angleT <= 1)
            {
                dot.add(Vec.rotAround(startp, ps.point, 2 * Math.PI * angleT));
                angleT+=0.1;
            }
            return dot;
        }

        startCap = new ArrayList<ArrayList<Double>>();
        // A too-short stroke reaches here only with a taper set, so this cap needs two points per
        // side and rightPts.get(1) is readable.
        if(!(taperStart>0) && (!(taperEnd>0) || !tooShort))//没有起始锥形效果则在开始处画半圆封口
        {
            ArrayList<Double> sp0 = rightPts.get(1);
            ArrayList<Double> sp1 = tl;
            // Finds the first left point from index 1 unequal to sp0, falling back to tl; if they
            // still coincide the cap is skipped.
            int i = 1;
            while (i < leftPts.size())
            {
                if(!Vec.isEqual(sp0, leftPts.get(i)))
                {
                    sp1 = leftPts.get(i);
                    break;
                }
                else
                {
                    i++;
                }
            }
            if(!Vec.isEqual(sp0, sp1))
            {
                ArrayList<Double> sp00;
                // The cap starts half the sp0–sp1 gap from the start along their joining direction
                // and sweeps about half a turn in 0.2 steps.
                sp00 = Vec.sub(ps.point, Vec.mul(Vec.uni(Vec.vec(sp0, sp1)), Vec.dist(sp0, sp1)/2));
                double angle2 = 0;
                while(angle2 <=1)
                {
                    startCap.add(Vec.rotAround(sp00, ps.point, Math.PI*angle2));//以起点为中心旋转PI的曲线坐标集合
                    angle2+=0.2;
                }
                // The first side points are dropped so the cap closes the start.
                leftPts.remove(0);
                rightPts.remove(0);
            }
        }

        endCap = new ArrayList<ArrayList<Double>>();
        // Only strokes that are not too short and have no end taper get the round end.
        if(!(taperEnd>0) && (!(taperStart>0) || !tooShort))//没有结尾锥形效果则在结尾处画圆形封口
        {
            ArrayList<Double> ep0 = Vec.sub(pe.point, Vec.mul(Vec.per(pe.vector), radius_def));//由最后一个点沿法向偏移得到封口起点
            double j = 0;
            while(j <=1)
            {
                // 3π times a fraction up to 1 sweeps about one and a half turns around the last
                // point.
                endCap.add(Vec.rotAround(ep0, pe.point, 3*Math.PI*j));
                j+=0.1;
            }
        }
        else
        {
            // With an end taper the stroke closes on the last point itself.
            ArrayList<Double> ep = pe.point;
            endCap.add(ep);
        }
        Collections.reverse(rightPts);
        if(!leftPts.isEmpty())
        {
            Log.e("leftPts[0]", leftPts.get(0).get(0)+" "+leftPts.get(0).get(1)+" ");
        }
        if(!rightPts.isEmpty())
        {
            Log.e("rightPts[0]", rightPts.get(0).get(0)+" "+rightPts.get(0).get(1)+" ");
        }
        // Only the left side is returned; rightPts, startCap and endCap must be read from the
        // fields.
        return leftPts;
    }
}
