package com.cyvolin.handstroke;

/**
 * Unset fields are 0 or false. A null options object gets different defaults in each stage.
 */
public class StrokeOptions
{
    public double size;               //以像素为单位的笔画大小
    public double thinning;           //笔画细化的数量。0=不细化。1 =最大细化。
    public double smoothing;          //平滑的指标，值越小保留的轮廓点越多
    public double streamline;         //流线化的指标，值越大新点越靠近前一个点
    public boolean simulatePressure;  //模拟压力
    public boolean last;              //笔画是否是完整的
    public double taperstart;         //起始处锥形的长度
    public double taperend;           //结尾处锥形的长度
}
