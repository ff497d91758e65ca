/*
 * Scrolls the parent along x or y after a release so that one of its children lines up with a
 * target coordinate. When the parent has no children, it falls back to the bound pull-back or free
 * fling of plain scrolling. doStart picks the child, stores the distance to travel and the start
 * position in mTargetMoveDistance, and sets a start speed and an even deceleration; each
 * doTypeLogic call moves the parent one frame. The run ends at an area bound, when the stored
 * distance has been covered (with any overshoot corrected), or, with no stored distance, when the
 * speed has run out.
 */
package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.point.PressControl;
import base.obj.point.PressPointShort;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

import java.util.ArrayList;

/**
 * 滚动到索引处理。抬起时找到最接近目标位置的子对象，根据滑动方向调整索引后滚动到该子对象对齐目标位置；
 * 没有子对象时按区域边界回弹或按惯性滚动。
 */
public class LogicScrollTargetIndex extends BaseLogic
{
	private byte mDirection;
	private int mStanderdScrollTime;
	private short[][] mAreaSourceData;
	private short[] mAreaMinAndMax;
	private int mScrollTime;

	/**
	 * Coordinate that the chosen child's view position is measured against to get the travel
	 * distance.
	 */
	private short mTargetXOrY;

	private int mDestXOrY;

	private int mSpeed;
	private int mAddSpeed;
	// [0] 需要移动的距离，[1] 开始移动时的位置
	private int[] mTargetMoveDistance;
	// 判断滚动到某个索引的方式
	private byte mScrollTargetIndexType;

	public LogicScrollTargetIndex(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, ClassId.LOGIC_SCROLL_TARGET, pageId, rowId);

	}

	public final void initAction()
	{
		AllUseData data = super.getSelfData();
		byte index = 0;
		super.setFindId(data.getInt(index++));
		super.initLogicOrder(data.getByte(index++));
		mDirection = data.getByte(index++);
		mScrollTargetIndexType = data.getByte(index++);
		mStanderdScrollTime = data.getInt(index++);
		mAreaSourceData = data.getShortArray2(index++);
		mAreaMinAndMax = new short[2];
		mTargetXOrY = data.getShort(index++);
		super.initEndEvents(data.getShortArray2(index++));
		super.initOnChangeType(data.getByte(index++));
	}

	public void doStart()
	{
		super.doStart();
		// 找到目标位置 初始化速度
		for (byte i = 0; i < mAreaSourceData.length; i++)
		{
			mAreaMinAndMax[i] = (short) Tools.getCtrl().getValue(mParent, mAreaSourceData[i]);
		}
		mScrollTime = BaseMath.getFrameFromMSecond(mStanderdScrollTime);
		if (mScrollTime < 1)
		{
			mScrollTime = 1;
		}
		mSpeed = 0;
		// Cleared so the fling branch, which sets no distance, ends by speed rather than by
		// distance.
		mTargetMoveDistance = null;
		PressControl pressCtrl = Tools.getSurfaceView().getPressCtrl(mParent.getPointerId());
		PressPointShort upPress = pressCtrl.getThreadAbsPointUp();
		PressPointShort lastPress = pressCtrl.getLastMove();

		ArrayList<BaseObj> childList = mParent.getChildList();
		int dis = 0;
		// 找到距离目标位置最近的子索引
		if (childList != null && childList.size() >= 1)
		{
			// The running best starts at Integer.MAX_VALUE so that the first child's distance
			// replaces it.
			int targetIndex = -128;
			if (mDirection == 0)
			{
				dis = upPress.getX() - lastPress.getX();
			}
			else if (mDirection == 1)
			{
				dis = upPress.getY() - lastPress.getY();
			}
			int disTemp = Integer.MAX_VALUE;
			int curDis = 0;
			int targetDisXY = 0;
			// 类型为0时加上按下到抬起的偏移（沿滚动方向）
			if (mScrollTargetIndexType == 0)
			{
				// Example: target 100 dragged by +40 compares the children against 140.
				targetDisXY = mDirection == 1 ? upPress.getY() - pressCtrl.getPointDownBeforeUp().getY()
						: upPress.getX() - pressCtrl.getPointDownBeforeUp().getX();
			}
			for (int i = 0; i < childList.size(); i++)
			{
				int view;
				if (mDirection == 0)
				{
					view = childList.get(i).getViewX();
					curDis = BaseMath.getAbs(mTargetXOrY + targetDisXY - view);
				}
				else if (mDirection == 1)
				{
					view = childList.get(i).getViewY();
					curDis = BaseMath.getAbs(mTargetXOrY + targetDisXY - view);
				}
				if (curDis < disTemp)
				{
					disTemp = curDis;
					targetIndex = i;
				}
			}
			Tools.println("LogicScrollTargetIndex start 111 " + targetIndex + " " + mTargetXOrY + " " + disTemp + " " + childList.get(targetIndex).getViewX() + " dis:" + dis + " "+ targetDisXY);
			// The last-frame motion nudges the choice by one child, kept inside the list: positive
			// motion moves to the previous index and negative motion to the next, so nearest index
			// 3 with motion +5 becomes 2.
			if (dis > 0)
			{
				if (targetIndex > 0)
				{
					targetIndex--;
				}
			}
			else if (dis < 0)
			{
				if (targetIndex < childList.size() - 1)
				{
					targetIndex++;
				}
			}

			// 在根据目标索引决定移动距离
			if (mDirection == 0)
			{
				// Travel needed to bring the chosen child's view coordinate onto the target.
				dis = mTargetXOrY - childList.get(targetIndex).getViewX();
			}
			else if (mDirection == 1)
			{
				dis = mTargetXOrY - childList.get(targetIndex).getViewY();
			}
			initTargetDistance(BaseMath.I2F(dis));
			// Same even-deceleration formula as for the bounds: distance 100 over 9 frames starts
			// at speed 20.
			mSpeed = countStartBackSpeed(mTargetMoveDistance[0], mScrollTime);
		}
		else if (judgeArea(false))
		{
			// Reached only without children; with mSpeed reset to 0, any position outside the
			// bounds is pulled back.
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
			initTargetDistance(BaseMath.I2F(dis));
			mSpeed = countStartBackSpeed(mTargetMoveDistance[0], mScrollTime);
		}
		else
		{
			if (mDirection == 0)
			{
				dis = upPress.getX() - lastPress.getX();
			}
			else if (mDirection == 1)
			{
				dis = upPress.getY() - lastPress.getY();
			}
			// Fling with no target distance: it ends at a bound or once the speed has run out.
			mSpeed = BaseMath.I2F(dis);

		}
		// Shared by all three cases; in the fling case it makes the speed run out after
		// mScrollTime frames.
		mAddSpeed = -mSpeed / mScrollTime;
		if (mDirection == 0)
		{
			mDestXOrY = BaseMath.I2F(mParent.getX());
		}
		else if (mDirection == 1)
		{
			mDestXOrY = BaseMath.I2F(mParent.getY());
		}
	}

	private final void initTargetDistance(int dis)
	{
		mTargetMoveDistance = new int[2];
		mTargetMoveDistance[0] = dis;
		// The start position is stored in the I2F scale so it can be compared with the current
		// position each frame.
		if (mDirection == 0)
		{
			mTargetMoveDistance[1] = BaseMath.I2F(mParent.getX());
		}
		else if (mDirection == 1)
		{
			mTargetMoveDistance[1] = BaseMath.I2F(mParent.getY());
		}
	}

	private final int countStartBackSpeed(int dis, int time)
	{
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
			// Being outside a bound and not moving back in counts as done; needReplace snaps the
			// parent onto the bound.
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
						else if (mDirection == 1)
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
						else if (mDirection == 1)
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

	public final int doTypeLogic()
	{
		if (mDirection == 0)
		{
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
			// Bounds are checked first, so reaching a bound ends the run even with target distance
			// left.
			doEnd();
		}
		else if (mTargetMoveDistance != null)
		{
			// 移动距离达到目标距离后修正位置并结束
			int dis = mTargetMoveDistance[1];
			if (mDirection == 0)
			{
				dis -= BaseMath.I2F(mParent.getX());
			}
			if (mDirection == 1)
			{
				dis -= BaseMath.I2F(mParent.getY());
			}
			// dis is start minus current, the negative of the distance travelled; adding the
			// target plus dis removes the overshoot: target 50, travelled 54, dis -54, correction
			// -4.
			if (BaseMath.getAbs(dis) >= BaseMath.getAbs(mTargetMoveDistance[0]))
			{
				if (mDirection == 0)
				{
					mParent.addX(BaseMath.F2I(mTargetMoveDistance[0] + dis));
				}
				if (mDirection == 1)
				{
					mParent.addY(BaseMath.F2I(mTargetMoveDistance[0] + dis));
				}
				doEnd();
			}
		}
		else if (BaseMath.judgeIsSameSymbol(mSpeed, mAddSpeed))
		{
			// A speed that shares the deceleration's sign has crossed zero.
			doEnd();
		}
		return 0;
	}

	public final void onDestroy()
	{
		if (mAreaMinAndMax != null)
		{
			mAreaMinAndMax = null;
		}
		if (mAreaSourceData != null)
		{
			mAreaSourceData = null;
		}
		if (mTargetMoveDistance != null)
		{
			mTargetMoveDistance = null;
		}
		super.onDestroy();
	}

}
