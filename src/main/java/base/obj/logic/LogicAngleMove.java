package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.LogicTypes;
import base.platform.BaseConstants.ObjBaseParams;
import base.platform.tools.BaseMath;

/**
 * 按角度移动：每帧沿对象的角度（ObjBaseParams.ANGLE）以设定速度移动，角度每帧重新读取，可随时改变方向。
 */
public class LogicAngleMove extends BaseLogic
{
	private short mDisPercentExtendsParamId;
	/**
	 * LogicTypes.ANGLE_MOVE_FLOAT 按小数累加位置；其他值每帧按取整后的整数移动
	 */
	private byte mMoveType;
	private short mSpeed;
	/**
	 * 移动时间（毫秒），小于 0 时一直移动不结束
	 */
	private int mTime;
	private int mTotalFrame, mCurFrame;

	public LogicAngleMove(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, (short) 49, pageId, rowId);
	}

	public final void initAction()
	{
		AllUseData data = super.getSelfData();
		int index = 0;
		super.setFindId(data.getInt(index++));
		super.initLogicOrder(data.getByte(index++));
		mDisPercentExtendsParamId = data.getShort(index++);
		mMoveType = data.getByte(index++);
		mSpeed = data.getShort(index++);
		mTime = data.getInt(index++);
		super.initEndEvents(data.getShortArray2(index++));
		super.initOnChangeType(data.getByte(index++));
	}

	public final void doStart()
	{
		super.doStart();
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
		// -128 moves at the raw speed; any other id scales it by the parent's extends value.
		float speed = mDisPercentExtendsParamId == -128 ? mSpeed : BaseMath.getPercentValue((float) mSpeed, mParent.getExtendsInt(mDisPercentExtendsParamId));
		float speedX = speed * BaseMath.getCos(angle);
		float speedY = speed * BaseMath.getSin(angle);
		if (mMoveType == LogicTypes.ANGLE_MOVE_FLOAT)
		{
			mParent.addX(speedX);
			mParent.addY(speedY);
		}
		else
		{
			mParent.addX(Math.round(speedX));
			mParent.addY(Math.round(speedY));
		}
		mCurFrame++;
		if (mTotalFrame > 0 && mCurFrame >= mTotalFrame)
		{
			return doEnd();
		}
		return 0;
	}
}
