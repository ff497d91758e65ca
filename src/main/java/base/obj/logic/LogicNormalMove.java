/*
 * Moves the parent object by a list of per-frame steps, one step per doTypeLogic call. On reaching
 * the end of the list it runs the last events, then either stops, holds the last step or restarts,
 * and can end after a set number of loops. initAction reads the steps and settings from the
 * object's data and pads the x and y lists to equal length. doStart rewinds the step index and the
 * loop counter before each run, and mCurIndex and mCurLoopTimes carry progress from frame to
 * frame.
 */
package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.MoveEndLoop;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 普通移动。根据设定依次移动。路径可以只设定一个点。
 */
public class LogicNormalMove extends BaseLogic
{

	private short mCurIndex;
	private short mCurLoopTimes;
	private short mTotalLoopTimes;
	private byte mEndType;
	private short mDisPercentExtendsParamId;
	private short[] mMoveX;
	private short[] mMoveY;
	private BaseEvent[] mLastEvents;

	public LogicNormalMove(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, ClassId.LOGIC_NORMAL_MOVE, pageId, rowId);

	}

	public final void initAction()
	{
		AllUseData data = super.getSelfData();
		byte index = 0;
		// Fields are read in a fixed sequence by index, so this order must match the layout of the
		// data row.
		super.setFindId(data.getInt(index++));
		super.initLogicOrder(data.getByte(index++));
		mDisPercentExtendsParamId = data.getShort(index++);
		short[] tempMoveX = data.getShortArray(index++);
		short[] tempMoveY = data.getShortArray(index++);
		// The step count is the longer of the two lists; a null list gives zeros and a shorter one
		// repeats its last value, e.g. x {3,4,5} with y {1} yields y {1,1,1}.
		int length = 0;
		if (tempMoveX != null)
		{
			length = tempMoveX.length;
		}
		if (tempMoveY != null && length < tempMoveY.length)
		{
			length = tempMoveY.length;
		}
		mMoveX = new short[length];
		mMoveY = new short[length];
		for (int ii = 0; ii < mMoveX.length; ii++)
		{
			if (tempMoveX == null)
			{
				mMoveX[ii] = 0;
			}
			else if (tempMoveX.length > ii)
			{
				mMoveX[ii] = tempMoveX[ii];
			}
			else
			{
				mMoveX[ii] = tempMoveX[tempMoveX.length - 1];
			}
			if (tempMoveY == null)
			{
				mMoveY[ii] = 0;
			}
			else if (tempMoveY.length > ii)
			{
				mMoveY[ii] = tempMoveY[ii];
			}
			else
			{
				mMoveY[ii] = tempMoveY[tempMoveY.length - 1];
			}
		}
		mEndType = data.getByte(index++);
		mTotalLoopTimes = data.getShort(index++);
		super.initEndEvents(data.getShortArray2(index++));
		mLastEvents = Tools.getCtrl().getEvents(data.getShortArray2(index++));
		super.initOnChangeType(data.getByte(index++));
		mCurLoopTimes = 0;
	}

	public final void doStart()
	{
		super.doStart();
		mCurIndex = 0;
		mCurLoopTimes = 0;
	}

	private final int doAction()
	{
		int result = 0;
		// -128 marks no scaling; otherwise each step is passed through BaseMath.getPercentValue
		// with the parent's extends value at that id.
		if (mDisPercentExtendsParamId == -128)
		{
			mParent.addX(mMoveX[mCurIndex]);
			mParent.addY(mMoveY[mCurIndex]);
		}
		else
		{
			mParent.addX(BaseMath.getPercentValue(mMoveX[mCurIndex], mParent.getExtendsInt(mDisPercentExtendsParamId)));
			mParent.addY(BaseMath.getPercentValue(mMoveY[mCurIndex], mParent.getExtendsInt(mDisPercentExtendsParamId)));
		}
		mCurIndex++;
		if (mCurIndex >= mMoveX.length)
		{
			int num = 0;
			if (mLastEvents != null)
			{
				num = Tools.doEvent(mParent, mLastEvents);
			}
			// A last-event result of 2 or more is returned as is and skips the stop and loop
			// handling below.
			if (num >= 2)
			{
				result = num;
			}
			else
			{
				if (mEndType == MoveEndLoop.END_STOP)
				{
					num = doEnd();
					if (num >= 0)
					{
						result = num;
					}
				}
				else
				{
					// Type 2 stays on the last step, so it repeats every frame; types 1 and 5
					// restart from the first step.
					if (mEndType == MoveEndLoop.END_AT_LAST_FRAME)
					{
						mCurIndex--;
					}
					else if (mEndType == MoveEndLoop.END_LOOP || mEndType == MoveEndLoop.END_AT_FIRST_FRAME)
					{
						mCurIndex = 0;
					}
					// A total of zero or less loops forever; with a total of 3, the third time the
					// end is reached calls doEnd, and under type 2 every further frame counts as
					// one more pass.
					if (mTotalLoopTimes > 0)
					{
						mCurLoopTimes++;
						if (mCurLoopTimes >= mTotalLoopTimes)
						{
							num = doEnd();
							if (num >= 0)
							{
								result = num;
							}
						}
					}
				}
			}
		}
		return result;
	}

	public final int doTypeLogic()
	{
		return doAction();
	}

	public void onDestroy()
	{
		if (mMoveX != null)
		{
			mMoveX = null;
		}
		if (mMoveY != null)
		{
			mMoveY = null;
		}
		if (mLastEvents != null)
		{
			for (int i = 0; i < mLastEvents.length; i++)
			{
				mLastEvents[i] = null;
			}
			mLastEvents = null;
		}
		super.onDestroy();
	}
}
