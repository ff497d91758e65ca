/*
 * Moves the owner each frame by its speed along its current angle, split into x and y with cos and
 * sin. The move ends after a frame count, or never when the time is negative.
 */
package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.LogicTypes;
import base.platform.BaseConstants.ObjBaseParams;
import base.platform.tools.BaseMath;

/**
 * 按角度移动：每帧沿对象的角度（ObjBaseParams.ANGLE）以设定速度移动，角度每帧重新读取，可随时改变方向。
 */
public class LogicAngleMove extends BaseSpeedLogic
{
	/**
	 * LogicTypes.ANGLE_MOVE_FLOAT 按小数累加位置；其他值每帧按取整后的整数移动
	 */
	private byte mMoveType;
	/**
	 * 移动时间（毫秒），小于 0 时一直移动不结束
	 */
	private int mTime;
	private int mTotalFrame, mCurFrame;

	public LogicAngleMove(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, ClassId.LOGIC_ANGLE_MOVE, pageId, rowId);
	}

	protected final void initParams(byte type, AllUseData data, int index)
	{
		mMoveType = type;
		mTime = data.getInt(index);
	}

	public final void doStart()
	{
		super.doStart();
		// A negative time gives -1 frames, which never ends; a non-negative time shorter than one
		// frame rounds up to one, so mTime 0 moves for exactly one frame.
		mTotalFrame = mTime < 0 ? -1 : BaseMath.getFrameFromMSecond(mTime);
		if (mTime >= 0 && mTotalFrame < 1)
		{
			mTotalFrame = 1;
		}
		mCurFrame = 0;
	}

	public final int doTypeLogic()
	{
		int angle = mParent.getBaseParam(ObjBaseParams.ANGLE);
		float speed = getSpeed();
		float speedX = speed * BaseMath.getCos(angle);
		float speedY = speed * BaseMath.getSin(angle);
		if (mMoveType == LogicTypes.ANGLE_MOVE_FLOAT)
		{
			mParent.addX(speedX);
			mParent.addY(speedY);
		}
		else
		{
			// Rounded each frame, so a small step never adds up: a speed of 0.4 pixels rounds to 0
			// and the object stays put.
			mParent.addX(Math.round(speedX));
			mParent.addY(Math.round(speedY));
		}
		mCurFrame++;
		// The mTotalFrame > 0 test skips the end check for endless moves.
		if (mTotalFrame > 0 && mCurFrame >= mTotalFrame)
		{
			return doEnd();
		}
		return 0;
	}
}
