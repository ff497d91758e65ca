package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ObjBaseParams;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 旋转：在设定时间内把对象的旋转角度（ObjBaseParams.ROTATE_ANGLE）转到目标角度，然后结束。
 * 旋转中心为对象显示区域的百分比位置（ROTATE_DIS_X_PERCENT / ROTATE_DIS_Y_PERCENT）。
 */
public class LogicRotate extends BaseLogic
{
	/**
	 * 目标角度的取值参数，交给 GlobalController.getValue；例如从 0 转到 720 为转两圈
	 */
	private short[] mDestSource;
	/**
	 * 旋转中心 {x百分比, y百分比}，为 null 时沿用对象原有的中心
	 */
	private short[] mCenterPercent;
	private int mTime;
	private int mStartAngle, mDestAngle;
	private int mTotalFrame, mCurFrame;

	public LogicRotate(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, (short) 51, pageId, rowId);
	}

	public final void initAction()
	{
		AllUseData data = super.getSelfData();
		int index = 0;
		super.setFindId(data.getInt(index++));
		super.initLogicOrder(data.getByte(index++));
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
			mParent.setBaseParam(ObjBaseParams.ROTATE_DIS_X_PERCENT, mCenterPercent[0]);
			mParent.setBaseParam(ObjBaseParams.ROTATE_DIS_Y_PERCENT, mCenterPercent[1]);
		}
		mStartAngle = mParent.getBaseParam(ObjBaseParams.ROTATE_ANGLE);
		mDestAngle = Tools.getCtrl().getValue(mParent, mDestSource);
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
		mParent.setRotateAngle(mStartAngle + (mDestAngle - mStartAngle) * mCurFrame / mTotalFrame);
		if (mCurFrame >= mTotalFrame)
		{
			return doEnd();
		}
		return 0;
	}
}
