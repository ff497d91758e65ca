/*
 * Runs events at timed intervals, one step per interval, and ends after a number of steps. Each
 * step uses its own interval sources and event list, with the last entry reused for later steps.
 * doTypeLogic counts ticks and calls doAction when the interval is due. doAction runs the step's
 * events, advances the step count, and either ends or draws the next interval and end count
 * through refreshNextSpendTime.
 */
package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.GlobalController;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 计时器的逻辑，按间隔时间执行事件<br>
 */
public class LogicTimer extends BaseLogic {
    public LogicTimer(BaseObj parrent, short pageId, short rowId) {
        super(parrent, ClassId.LOGIC_TIMER, pageId, rowId);
    }

    private int[][][] mDoEventDisTimeSourceData;
    private int[] mMinAndMaxTime;
    private BaseEvent[][] mActionEvents;
    /**
     * Holds the lowest and highest end count, and in its last slot the end count drawn for the
     * current step.
     */
    private int[] mEndByActionTimes;

    private int mWholeTime, mCurSpendTime;
    /**
     * 完成process次数
     */
    private int mCounts;

    @Override
    public void initAction() {
        AllUseData data = super.getSelfData();
        int startIndex = 0;
        mMinAndMaxTime = null;
        super.setFindId(data.getInt(startIndex++));
        super.initLogicOrder(data.getByte(startIndex++));
        mDoEventDisTimeSourceData = data.getIntArray3(startIndex++);

        short[][][] actionEvents = data.getShortArray3(startIndex++);
        if (actionEvents != null) {
            mActionEvents = new BaseEvent[actionEvents.length][];
            for (int i = 0; i < mActionEvents.length; i++) {
                mActionEvents[i] = Tools.getCtrl().getEvents(actionEvents[i]);
            }
        } else {
            mActionEvents = null;
        }
        int[] endParam = data.getIntArray(startIndex++);
        initEndParam(endParam);

        super.initEndEvents(data.getShortArray2(startIndex++));
        super.initOnChangeType(data.getByte(startIndex++));

        Tools.println("LogicTimer init " + mPageId + " " + mRowId);
    }

    private final void initEndParam(int[] param) {
        mEndByActionTimes = null;
        if (param != null) {
            // Given {3}, the array becomes {3, 4, drawn}, so the end count is drawn between 3 and
            // 4; a third value given in the data is replaced by the draw.
            mEndByActionTimes = new int[3];
            for (int i = 0; i < param.length; i++) {
                mEndByActionTimes[i] = param[i];
            }
            if (param.length < 2)
                mEndByActionTimes[1] = mEndByActionTimes[0] + 1;//补上后一位置
            refreshNextSpendTime();
        }
    }

    private final void explainDisTime() {
        int tempIdx = getCurIdx();
        if (mDoEventDisTimeSourceData != null && mDoEventDisTimeSourceData[tempIdx] != null) {
            // Each step may give another number of sources, so the array follows the step's count.
            if (mMinAndMaxTime == null || mMinAndMaxTime.length != mDoEventDisTimeSourceData[tempIdx].length)
                mMinAndMaxTime = new int[mDoEventDisTimeSourceData[tempIdx].length];
            GlobalController ctrl = Tools.getCtrl();
            for (int i = 0; i < mDoEventDisTimeSourceData[tempIdx].length; i++) {
                mMinAndMaxTime[i] = ctrl.getValue(mParent, mDoEventDisTimeSourceData[tempIdx][i]);
            }
        } else {
            mMinAndMaxTime = null;
        }
    }

    @Override
    public void doStart() {
        super.doStart();
        // A restart resets the tick and step counters and draws a new interval and end count.
        mWholeTime = 0;
        mCounts = 0;
        refreshNextSpendTime();
    }

    private final int getCurIdx() {
        // Steps past the last entry reuse it: with 3 entries, count 5 uses entry 2. A timer
        // without action events uses entry 0 for every step; an empty list is not allowed.
        if (mActionEvents == null)
            return 0;
        return mCounts >= mActionEvents.length ? mActionEvents.length - 1 : mCounts;
    }

    private final int doAction() {
        int tempIdx = getCurIdx();

        int flow;
        if (mActionEvents != null && mActionEvents[tempIdx] != null) {
            // The first event returning 1 or more stops the step and is returned as is. The step
            // count is not advanced and the tick counter is not reset, so the same step runs again
            // when the interval next comes due.
            for (int i = 0; i < mActionEvents[tempIdx].length; i++) {
                flow = mActionEvents[tempIdx][i].doEvent(mParent);
                if (flow >= 1) {
                    return flow;
                }
            }
        }
        mCounts++;
        mWholeTime = 0;
        // The end count checked here is the one drawn by the previous refresh, and each refresh
        // draws it anew.
        if (mEndByActionTimes != null && mCounts >= mEndByActionTimes[mEndByActionTimes.length - 1]) {
            flow = super.doEnd();
        } else {
            refreshNextSpendTime();
            flow = 0;
        }
        return flow;
    }

    private final void refreshNextSpendTime() {
        explainDisTime();
        if (mMinAndMaxTime != null) {
            // Interval sources are resolved through GlobalController.getValue. One value gives a
            // fixed interval and two give a random one between them; no sources, or a result under
            // 1, becomes 1.
            if (mMinAndMaxTime.length > 1)
                mCurSpendTime = BaseMath.getRandom(mMinAndMaxTime[0], mMinAndMaxTime[1]);
            else
                mCurSpendTime = mMinAndMaxTime[0];
        } else {
            mCurSpendTime = -128;
        }
        if (mCurSpendTime < 1) {
            mCurSpendTime = 1;
        }
        if (mEndByActionTimes != null)
            mEndByActionTimes[mEndByActionTimes.length - 1] = BaseMath.getRandom(mEndByActionTimes[0], mEndByActionTimes[1]);
    }

    @Override
    public final int doTypeLogic() {
        int returnType = 0;
        mWholeTime++;
        // Ticks are counted from 0 after each action, so an interval of 3 fires when the counter
        // reaches 2, and an interval of 1 fires every tick.
        if (mCurSpendTime >= 0 && mWholeTime % mCurSpendTime == mCurSpendTime - 1) {
            returnType = doAction();
        }
        return returnType;
    }


    @Override
    public final void onDestroy() {
        if (mDoEventDisTimeSourceData != null)
            mDoEventDisTimeSourceData = null;

        if (mMinAndMaxTime != null)
            mMinAndMaxTime = null;

        if (mEndByActionTimes != null)
            mEndByActionTimes = null;

        if (mActionEvents != null) {
            for (int i = 0; i < mActionEvents.length; i++) {
                if (mActionEvents[i] != null) {
                    for (int j = 0; j < mActionEvents[i].length; j++) {
                        mActionEvents[i][j] = null;
                    }
                    mActionEvents[i] = null;
                }
            }
            mActionEvents = null;
        }
        super.onDestroy();
    }

}
