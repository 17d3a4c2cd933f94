/*
 * Contract through which page fragments reach their host: it supplies the page data source and
 * receives page taps, playback requests, data source resets, finished drawings with a snapshot,
 * record button events and fragment actions. It also returns each fragment's center title.
 */
package com.cyvolin.afpendemointernal;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.fragment.app.Fragment;

import com.cyvolin.afpendemointernal.activity.PageViewControlActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IPageViewController {
    /**
     * 返回页码数据，返回的数组在页面操作中可能被修改（例如插入新页）
     *
     * @return 所有页码数据
     */
    List<AFPageInfo> datasource(Fragment fragment);

    /**
     * 用户点击某页的时候调用的方法
     */
    void pageItemTapped(Fragment fragment,int pageindex, AFPageInfo model);

    /**
     * 点击播放
     */
    void onTapPlay(InnerPageFragment.TapPlayObj tapPlayObj);

    /**
     * 重置数据源
     */
    void worker_resetsource();

    /**
     * 绘制结束，传入视图、截图和页码信息
     */
    void endDraw(View view, Bitmap bitmap, AFPageInfo afPageInfo);

    /**
     * 功能按钮点击（录制开始、暂停、结束）
     */
    void onFuncBtnClicked(@FuncBtnEnum int clicked);

    /**
     * 用于更改Fragment中间标题
     *
     */
    String getFragmentCenterTitle(Fragment fragment);

    /**
     * Source retention means only lint and the IDE check that callers pass one of the three
     * constants (1, 102, 103); at run time any int is accepted.
     */
    @IntDef(flag = false, value = {
            FuncBtnRecordStart, FuncBtnRecordPause, FuncBtnRecordStop
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface FuncBtnEnum {
    }

    static final int FuncBtnRecordStart = 1; // 开始
    static final int FuncBtnRecordPause = 102; // 暂停
    static final int FuncBtnRecordStop = 103; // 结束

    /**
     * @param action see {@link PageViewControlActivity.FragmentAction}
     */
    int fragementAction(Fragment fragment,PageViewControlActivity.FragmentAction action);
}
