package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 渐变逻辑的基类（LogicAlpha、LogicScale、LogicRotate）：在设定时间内把对象的参数从起始值线性变到目标值，然后结束。
 * 行：findId · 逻辑顺序 · [子类的列] · 目标值 short[] · [中心 short[]] · 时间 int（毫秒） · 结束事件 · onChangeType
 */
public abstract class BaseLinearLogic extends BaseLogic
{
	/**
	 * 中心 x 百分比的参数（ObjBaseParams），y 为下一个；小于 0 时行里没有中心列
	 */
	private final short mCenterParam;
	/**
	 * 目标值的取值参数，交给 GlobalController.getValue，在 doStart 时读取
	 */
	private short[] mDestSource;
	/**
	 * 中心 {x百分比, y百分比}，为 null 时沿用对象原有的中心
	 */
	private short[] mCenterPercent;
	/**
	 * 渐变时间（毫秒），不足一帧按一帧算
	 */
	private int mTime;
	private int mDest;
	private int mTotalFrame, mCurFrame;

	public BaseLinearLogic(BaseObj parrent, short classId, short pageId, short rowId, short centerParam)
	{
		super(parrent, classId, pageId, rowId);
		mCenterParam = centerParam;
	}

	public final void initAction()
	{
		AllUseData data = super.getSelfData();
		int index = 0;
		super.setFindId(data.getInt(index++));
		super.initLogicOrder(data.getByte(index++));
		index = initParams(data, index);
		mDestSource = data.getShortArray(index++);
		if (mCenterParam >= 0)
		{
			mCenterPercent = data.getShortArray(index++);
		}
		mTime = data.getInt(index++);
		super.initEndEvents(data.getShortArray2(index++));
		super.initOnChangeType(data.getByte(index++));
	}

	/**
	 * 读取子类在目标值之前的列
	 * @return 下一列
	 */
	protected int initParams(AllUseData data, int index)
	{
		return index;
	}

	public final void doStart()
	{
		super.doStart();
		if (mCenterPercent != null)
		{
			mParent.setBaseParam(mCenterParam, mCenterPercent[0]);
			mParent.setBaseParam(mCenterParam + 1, mCenterPercent[1]);
		}
		initStart();
		mDest = Tools.getCtrl().getValue(mParent, mDestSource);
		mTotalFrame = BaseMath.getFrameFromMSecond(mTime);
		if (mTotalFrame < 1)
		{
			mTotalFrame = 1;
		}
		mCurFrame = 0;
	}

	/**
	 * 记下对象的起始值
	 */
	protected abstract void initStart();

	/**
	 * 把本帧的值（getStepValue）设给对象
	 */
	protected abstract void doStep();

	protected final int getStepValue(int start)
	{
		// Linear from the start value, so the last frame lands exactly on the target.
		return start + (mDest - start) * mCurFrame / mTotalFrame;
	}

	public final int doTypeLogic()
	{
		mCurFrame++;
		doStep();
		if (mCurFrame >= mTotalFrame)
		{
			return doEnd();
		}
		return 0;
	}
}
