/*
 * Scrolls the parent along x (direction 0) or y (direction 1) after a release, slowing evenly to a
 * stop, or pulls it back to the area bound when it starts outside. doStart reads the two bounds,
 * converts the configured time to frames and picks the start speed. Each doTypeLogic call then
 * moves the parent and ends the logic at a bound or when the speed has run out. Position and speed
 * are kept in the scale of BaseMath.I2F and converted back with F2I when applied.
 */
package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.point.PressPointShort;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 滚动处理。根据抬起时的滑动速度沿某方向滚动并逐渐减速，超出区域边界时回弹到边界。
 */
public class LogicScroll extends BaseLogic
{
	private byte mDirection;
	private int mStanderdScrollTime;
	private short[][] mAreaSourceData;
	private short[] mAreaMinAndMax;
	private int mScrollTime;

	private int mSpeed;
	private int mAddSpeed;

	private int mDestXOrY;

	public LogicScroll(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, ClassId.LOGIC_SCROLL, pageId, rowId);
	}

	public final void initAction()
	{
		AllUseData data = super.getSelfData();
		byte index = 0;
		super.setFindId(data.getInt(index++));
		super.initLogicOrder(data.getByte(index++));
		mDirection = data.getByte(index++);
		mStanderdScrollTime = data.getInt(index++);
		mAreaSourceData = data.getShortArray2(index++);
		mAreaMinAndMax = new short[2];
		super.initEndEvents(data.getShortArray2(index++));
		super.initOnChangeType(data.getByte(index++));
	}

	public void doStart()
	{
		super.doStart();
		// 找到目标位置 初始化速度
		for (byte i = 0; i < mAreaSourceData.length; i++)
		{
			// Row 0 gives the lower bound and row 1 the upper, both evaluated against the parent
			// at each start.
			mAreaMinAndMax[i] = (short) Tools.getCtrl().getValue(mParent, mAreaSourceData[i]);
		}
		mScrollTime = BaseMath.getFrameFromMSecond(mStanderdScrollTime);
		if (mScrollTime < 1)
		{
			mScrollTime = 1;
		}
		mSpeed = 0;
		PressPointShort upPress = Tools.getSurfaceView().getPressCtrl(mParent.getPointerId()).getThreadAbsPointUp();
		PressPointShort lastPress = Tools.getSurfaceView().getPressCtrl(mParent.getPointerId()).getLastMove();
		int dis = 0;
		// With mSpeed just reset to 0, judgeArea reports any position outside the bounds, so this
		// branch is the pull-back case.
		if (judgeArea(false))
		{
			if (mDirection == 0)
			{
				if (mParent.getX() < mAreaMinAndMax[0])
				{
					dis = mAreaMinAndMax[0] - mParent.getX();
				}
				else if (mParent.getX() > mAreaMinAndMax[1])
				{
					dis = mAreaMinAndMax[1] - mParent.getX();
				}
			}
			else if (mDirection == 1)
			{
				if (mParent.getY() < mAreaMinAndMax[0])
				{
					dis = mAreaMinAndMax[0] - mParent.getY();
				}
				else if (mParent.getY() > mAreaMinAndMax[1])
				{
					dis = mAreaMinAndMax[1] - mParent.getY();
				}
			}
			mSpeed = countStartBackSpeed(BaseMath.I2F(dis), mScrollTime);
			mAddSpeed = -mSpeed / mScrollTime;
		}
		else
		{
			if (mDirection == 0)
			{
				// Fling speed is the movement between the last move sample and the release point.
				dis = upPress.getX() - lastPress.getX();
			}
			else if (mDirection == 1)
			{
				dis = upPress.getY() - lastPress.getY();
			}
			mSpeed = BaseMath.I2F(dis);
			// Deceleration spreads the speed over the frame count, so the speed reaches about zero
			// after mScrollTime frames.
			mAddSpeed = -mSpeed / mScrollTime;

		}
		if (mDirection == 0)
		{
			mDestXOrY = BaseMath.I2F(mParent.getX());
		}
		else if (mDirection == 1)
		{
			mDestXOrY = BaseMath.I2F(mParent.getY());
		}
	}

	private final int countStartBackSpeed(int dis, int time)
	{
		// A speed that falls evenly to zero covers about speed*(time+1)/2, so this inverts it: dis
		// 100 over 9 frames gives speed 20.
		return dis * 2 / (time + 1);
	}

	private boolean judgeArea(boolean needReplace)
	{
		boolean result = false;
		if (mAreaMinAndMax != null)
		{
			int sourceValue = 0;
			if (mDirection == 0)
			{
				sourceValue = mParent.getX();
			}
			else if (mDirection == 1)
			{
				sourceValue = mParent.getY();
			}
			// True only when outside a bound and not heading back inside; with needReplace the
			// parent is also snapped onto that bound.
			if (sourceValue < mAreaMinAndMax[0])
			{
				if (mSpeed <= 0)
				{
					if (needReplace)
					{
						if (mDirection == 0)
						{
							mParent.addX(mAreaMinAndMax[0] - sourceValue);
						}
						else
						{
							mParent.addY(mAreaMinAndMax[0] - sourceValue);
						}
					}
					result = true;
				}
			}
			else if (sourceValue > mAreaMinAndMax[1])
			{
				if (mSpeed >= 0)
				{
					if (needReplace)
					{
						if (mDirection == 0)
						{
							mParent.addX(mAreaMinAndMax[1] - sourceValue);
						}
						else
						{
							mParent.addY(mAreaMinAndMax[1] - sourceValue);
						}
					}
					result = true;
				}
			}
		}
		return result;
	}

	public int doTypeLogic()
	{
		int returnType = 0;
		if (mDirection == 0)
		{
			// The position is set before advancing, so the first frame leaves the parent where
			// doStart found it.
			mParent.setX(BaseMath.F2I(mDestXOrY));
		}
		else if (mDirection == 1)
		{
			mParent.setY(BaseMath.F2I(mDestXOrY));
		}
		mDestXOrY += mSpeed;
		mSpeed += mAddSpeed;
		// 判断是否超出区域边界
		if (judgeArea(true))
		{
			doEnd();
		}
		else if (BaseMath.judgeIsSameSymbol(mSpeed, mAddSpeed))
		{
			// Once the speed shares the sign of the deceleration it has passed zero, which ends
			// the fling.
			doEnd();
		}
		return returnType;
	}

	public void onDestroy()
	{
		if (mAreaMinAndMax != null)
		{
			mAreaMinAndMax = null;
		}
		if (mAreaSourceData != null)
		{
			mAreaSourceData = null;
		}
		super.onDestroy();
	}

}
