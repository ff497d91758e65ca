/*
 * Moves the owner along its list of target points in straight lines, one point at a time.
 * refreshAngle splits the speed into x and y steps toward the current target. doTypeLogic adds
 * those steps each tick and snaps each axis once it reaches or passes its target. moveToEnd then
 * advances to the next point, loops back to the first, or ends. Events can be tied to point
 * indexes and fire when that point is reached and the move goes on.
 */
package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 由一个点移动到另一个，x，y都直线移动 <br>
 */
public class LogicTargetPointsMove extends BaseLogic {
    public LogicTargetPointsMove(BaseObj parrent, short pageId, short rowId) {
        super(parrent, ClassId.LOGIC_TARGET_POINT_MOVE, pageId, rowId);
    }

    private short mDisPercentExtendsParamId;
    /**
     * 角度刷新方式 为1时同时设置对象的角度
     **/
    private byte mNeedRefreshAngle;
    /**
     * 目标移动速度<br>
     */
    private short mSpeed;
    /**
     * X,Y移动的速度 <br>
     */
    private float mSpeedX, mSpeedY;

    /**
     * 移动目标点索引
     */
    private short[] mEffectPointIndexList;
    /**
     * 每到移动目标点并且移至下一个点时做的事件
     */
    private BaseEvent[][] mEffectPointEventList;

    /**
     * Remaining loops back to the first point, counted down in moveToEnd.
     */
    private short mCircleTimes;

    private boolean mIsXEnd, mIsYEnd;

    @Override
    public final void initAction() {
        AllUseData data = super.getSelfData();
        int startIndex = 0;

        super.setFindId(data.getInt(startIndex++));
        super.initLogicOrder(data.getByte(startIndex++));
        mDisPercentExtendsParamId = data.getShort(startIndex++);
        mNeedRefreshAngle = data.getByte(startIndex++);
        mSpeed = data.getShort(startIndex++);
        mEffectPointIndexList = data.getShortArray(startIndex++);
        short[][] effectPointEvents = data.getShortArray2(startIndex++);
        if (effectPointEvents != null) {
            // Each row holds pairs of values, each pair resolved to one event by getEvents; an odd
            // trailing value is dropped, so a row of 5 values gives 2 events. Row i belongs to the
            // point index at position i of mEffectPointIndexList.
            mEffectPointEventList = new BaseEvent[effectPointEvents.length][];
            for (int i = 0; i < mEffectPointEventList.length; i++) {
                mEffectPointEventList[i] = new BaseEvent[effectPointEvents[i].length / 2];
                for (int j = 0; j < mEffectPointEventList[i].length; j++) {
                    mEffectPointEventList[i][j] = Tools.getCtrl().getEvents(effectPointEvents[i][j * 2], effectPointEvents[i][j * 2 + 1]);
                }
            }
        } else {
            mEffectPointEventList = null;
        }
        mCircleTimes = data.getShort(startIndex++);
        super.initEndEvents(data.getShortArray2(startIndex++));
        super.initOnChangeType(data.getByte(startIndex++));
    }

    @Override
    public final void doStart() {
        super.doStart();
        refreshAngle();
    }

    private final void refreshAngle() {
        // Mode 0 ends at once when the owner already stands on its target, mode 1 also turns the
        // owner to face the direction, and any other mode keeps the previous speeds.
        mIsXEnd = false;
        mIsYEnd = false;
        if (mNeedRefreshAngle == 0) {
            int disX = mParent.getTargetX() - mParent.getX();
            int disY = mParent.getTargetY() - mParent.getY();
            if (disX == 0 && disY == 0) {
                mSpeedX = 0;
                mSpeedY = 0;
                doEnd();
                return;
            } else {
                caculateSpeed();
            }
        } else if (mNeedRefreshAngle == 1) {
            int angle = caculateSpeed();
            mParent.setAngle(angle);
            mParent.setRotateAngle(angle);
        }
        // An axis already on its target is marked done here. This is the only way an axis with
        // zero speed is finished, since doTypeLogic checks for passing the target only at non-zero
        // speeds.
        if (mParent.getTargetX() == mParent.getX())
            mIsXEnd = true;
        if (mParent.getTargetY() == mParent.getY())
            mIsYEnd = true;

    }

    private final int caculateSpeed() {
        // Speed is split by the angle between owner and target: a speed of 10 at an angle with
        // cosine 0.6 and sine 0.8 gives steps of 6 and 8 per tick.
        float angle = BaseMath.getAngleFromTwoPointsF(mParent.getX(),mParent.getY(),mParent.getTargetX(), mParent.getTargetY());
        mSpeedX = mSpeed * BaseMath.getCos(angle);
        mSpeedY = mSpeed * BaseMath.getSin(angle);
        return (int) angle;
    }

    private final void doAction() {
        // -128 means no scaling; otherwise each step is passed through getPercentValue with the
        // owner's extends value under that id, read anew every tick.
        if (mDisPercentExtendsParamId == -128)
        {
            if (!mIsXEnd)
                mParent.addX(mSpeedX);
            if (!mIsYEnd)
                mParent.addY(mSpeedY);
        } else {
            if (!mIsXEnd)
                mParent.addX(BaseMath.getPercentValue(mSpeedX, mParent.getExtendsInt(mDisPercentExtendsParamId)));
            if (!mIsYEnd)
                mParent.addY(BaseMath.getPercentValue(mSpeedY, mParent.getExtendsInt(mDisPercentExtendsParamId)));
        }
    }

    private final int moveToEnd() {
        int returnType = 0;
        mParent.setX(mParent.getTargetX());
        mParent.setY(mParent.getTargetY());
        // The index is taken before it changes, so the event lookup below matches the point just
        // reached.
        int curTargetIdx = mParent.getCurrentTargetIndex();
        if (mRowId == 0)
            Tools.println("logicTarget moveToEnd 111 " + mParent.getCurStateIndex() + " " + mParent.isLastTargetIndex() + " " + curTargetIdx + " returnType:" + returnType + " " + mParent.getCurrentTargetIndex() + " " + mParent.getTargetX() + " " + mParent.getTargetY());
        if (mParent.isLastTargetIndex()) {
            // At the last point the move ends once loops are used up; otherwise one loop is spent
            // and the move goes on from the first point. mCircleTimes is loaded only in
            // initAction, so spent loops stay spent across later doStart calls.
            if (mCircleTimes <= 0) {
                int temp = super.doEnd();
                if (temp > returnType)
                    returnType = temp;
                return returnType;
            } else {
                mCircleTimes--;
                mParent.setTargetIndex(0);
            }
        } else {
            if (mRowId == 0)
                Tools.println("logicTarget moveToEnd addTar 111 " + mParent.isLastTargetIndex() + " " + mParent.getCurrentTargetIndex());
            mParent.addTargetIndex();
            if (mRowId == 0)
                Tools.println("logicTarget moveToEnd addTar 222 " + mParent.isLastTargetIndex() + " " + mParent.getCurrentTargetIndex() + " " + mParent.getCurStateIndex());
        }
        // Point events only run when the move goes on, since the end case above returns first. The
        // loop stops at the first larger index, so the index list must be sorted ascending; if
        // several entries match, only the last one's result is kept.
        if (mEffectPointIndexList != null) {
            for (int i = 0; i < mEffectPointIndexList.length; i++) {
                if (mEffectPointIndexList[i] == curTargetIdx) {
                    returnType = Tools.doEvent(mParent, mEffectPointEventList[i]);
                } else if (mEffectPointIndexList[i] > curTargetIdx)
                    break;
            }
        }
        if (mRowId == 0)
            Tools.println("logicTarget moveToEnd 222 " + mParent.getCurStateIndex() + " pCurTarIdx:" + mParent.getCurrentTargetIndex() + " " + mParent.getTargetX() + " " + mParent.getTargetY());
        // When an event returns a positive result the direction is not recomputed, so both axes
        // stay marked done and the next tick calls moveToEnd again.
        if (returnType <= 0) {
            refreshAngle();
            if (mRowId == 0 && mParent.getCurStateIndex() == -128)
                Tools.println("logicTarget moveToEnd 333 " + mParent.isLastTargetIndex() + " " + curTargetIdx + " returnType:" + returnType + " " + mParent.isLastTargetIndex());
        }
        return returnType;
    }

    @Override
    public final int doTypeLogic() {
        int returnType = 0;
        if (mRowId == 0 && mParent.getCurStateIndex() == -128)
            Tools.println("logicTarget 111 " + mParent.getX() + " " + mParent.getY() + " spd:" + mSpeed + " spdX:" + mSpeedX + " spdY:" + mSpeedY + " " + mIsXEnd + " " + mIsYEnd + " state:" + mParent.getCurStateIndex() + " tX:" + mParent.getTargetX() + " tY:" + mParent.getTargetY() + " rX:" + mParent.getRealX() + " rY:" + mParent.getRealY());
        doAction();
        if (mRowId == 0 && mParent.getCurStateIndex() == -128)
            Tools.println("logicTarget 222 " + mParent.getX() + " " + mParent.getY() + " spd:" + mSpeed + " spdX:" + mSpeedX + " spdY:" + mSpeedY + " " + mIsXEnd + " " + mIsYEnd + " state:" + mParent.getCurStateIndex() + " " + mParent.getTargetX() + " " + mParent.getTargetY());

        // Arrival is tested on the real position: once it reaches or passes the target in the
        // direction of travel, the axis is snapped to the target and stops moving, so an overshoot
        // never carries past a point.
        if (!mIsXEnd) {
            int tarX = mParent.getTargetX();
            if (mSpeedX > 0) {
                if (mParent.getRealX() >= tarX) {
                    mParent.setX(tarX);
                    mIsXEnd = true;
                }
            } else if (mSpeedX < 0) {
                if (mParent.getRealX() <= tarX) {
                    mParent.setX(tarX);
                    mIsXEnd = true;
                }
            }
        }


        if (!mIsYEnd) {
            int tarY = mParent.getTargetY();
            if (mSpeedY > 0) {
                if (mParent.getRealY() >= tarY) {
                    mParent.setY(tarY);
                    mIsYEnd = true;
                }
            } else if (mSpeedY < 0) {
                if (mParent.getRealY() <= tarY) {
                    mParent.setY(tarY);
                    mIsYEnd = true;
                }
            }
        }

        // Only when both axes are done does the move go to the next point; the axes finish
        // independently, so one may wait for the other.
        if (mIsXEnd && mIsYEnd) {
            returnType = moveToEnd();
        }
        return returnType;
    }

    @Override
    public final void onDestroy() {
        if (mEffectPointIndexList != null)
            mEffectPointIndexList = null;
        if (mEffectPointEventList != null) {
            for (int i = 0; i < mEffectPointEventList.length; i++) {
                if (mEffectPointEventList[i] != null) {
                    for (int j = 0; j < mEffectPointEventList[i].length; j++) {
                        if (mEffectPointEventList[i][j] != null)
                            mEffectPointEventList[i][j] = null;
                    }
                    mEffectPointEventList[i] = null;
                }
            }
            mEffectPointEventList = null;
        }
        super.onDestroy();
    }

}
