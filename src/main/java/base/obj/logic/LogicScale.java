package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ObjBaseParams;
import base.platform.BaseConstants.ScaleType;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 缩放：在设定时间内把对象的缩放（ObjBaseParams.SCALE_X / SCALE_Y，百分比，100 为原大小）变到目标值，然后结束。
 * 缩放方式见 ScaleType；缩放中心为对象显示区域的百分比位置（SCALE_DIS_X_PERCENT / SCALE_DIS_Y_PERCENT）。
 */
public class LogicScale extends BaseLogic
{
	private byte mScaleType;
	/**
	 * 目标缩放的取值参数，交给 GlobalController.getValue
	 */
	private short[] mDestSource;
	/**
	 * 缩放中心 {x百分比, y百分比}，为 null 时沿用对象原有的中心
	 */
	private short[] mCenterPercent;
	private int mTime;
	private int mStartX, mStartY, mDest;
	private int mTotalFrame, mCurFrame;

	public LogicScale(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, (short) 43, pageId, rowId);
	}

	public final void initAction()
	{
		AllUseData data = super.getSelfData();
		int index = 0;
		super.setFindId(data.getInt(index++));
		super.initLogicOrder(data.getByte(index++));
		mScaleType = data.getByte(index++);
		mDestSource = data.getShortArray(index++);
		mCenterPercent = data.getShortArray(index++);
		mTime = data.getInt(index++);
		super.initEndEvents(data.getShortArray2(index++));
		super.initOnChangeType(data.getByte(index++));
	}

	public final void doStart()
	{
		super.doStart();
		if (mCenterPercent != null)
		{
			mParent.setBaseParam(ObjBaseParams.SCALE_DIS_X_PERCENT, mCenterPercent[0]);
			mParent.setBaseParam(ObjBaseParams.SCALE_DIS_Y_PERCENT, mCenterPercent[1]);
		}
		mStartX = mParent.getBaseParam(ObjBaseParams.SCALE_X);
		mStartY = mParent.getBaseParam(ObjBaseParams.SCALE_Y);
		mDest = Tools.getCtrl().getValue(mParent, mDestSource);
		mTotalFrame = BaseMath.getFrameFromMSecond(mTime);
		if (mTotalFrame < 1)
		{
			mTotalFrame = 1;
		}
		mCurFrame = 0;
	}

	public final int doTypeLogic()
	{
		mCurFrame++;
		// SCALE_TYPE_X changes only x, SCALE_TYPE_Y only y, SCALE_TYPE_ALL both.
		if (mScaleType != ScaleType.SCALE_TYPE_Y)
		{
			mParent.setBaseParam(ObjBaseParams.SCALE_X, mStartX + (mDest - mStartX) * mCurFrame / mTotalFrame);
		}
		if (mScaleType != ScaleType.SCALE_TYPE_X)
		{
			mParent.setBaseParam(ObjBaseParams.SCALE_Y, mStartY + (mDest - mStartY) * mCurFrame / mTotalFrame);
		}
		if (mCurFrame >= mTotalFrame)
		{
			return doEnd();
		}
		return 0;
	}
}
