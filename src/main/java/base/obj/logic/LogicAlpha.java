package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ObjBaseParams;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 透明度渐变：在设定时间内把对象的透明度（ObjBaseParams.ALPHA，255 为不透明）变到目标值，然后结束。
 */
public class LogicAlpha extends BaseLogic
{
	/**
	 * 目标透明度的取值参数，交给 GlobalController.getValue，在 doStart 时读取
	 */
	private short[] mDestSource;
	/**
	 * 渐变时间（毫秒），不足一帧按一帧算
	 */
	private int mTime;
	private int mStartAlpha, mDestAlpha;
	private int mTotalFrame, mCurFrame;

	public LogicAlpha(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, (short) 42, pageId, rowId);
	}

	public final void initAction()
	{
		AllUseData data = super.getSelfData();
		int index = 0;
		super.setFindId(data.getInt(index++));
		super.initLogicOrder(data.getByte(index++));
		mDestSource = data.getShortArray(index++);
		mTime = data.getInt(index++);
		super.initEndEvents(data.getShortArray2(index++));
		super.initOnChangeType(data.getByte(index++));
	}

	public final void doStart()
	{
		super.doStart();
		mStartAlpha = mParent.getBaseParam(ObjBaseParams.ALPHA);
		mDestAlpha = Tools.getCtrl().getValue(mParent, mDestSource);
		mTotalFrame = BaseMath.getFrameFromMSecond(mTime);
		if (mTotalFrame < 1)
		{
			mTotalFrame = 1;
		}
		mCurFrame = 0;
	}

	public final int doTypeLogic()
	{
		// Linear from the start value, so the last frame lands exactly on the target.
		mCurFrame++;
		mParent.setBaseParam(ObjBaseParams.ALPHA, mStartAlpha + (mDestAlpha - mStartAlpha) * mCurFrame / mTotalFrame);
		if (mCurFrame >= mTotalFrame)
		{
			return doEnd();
		}
		return 0;
	}
}
