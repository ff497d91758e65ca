/*
 * Moves the owner's x scale, y scale or both from their values at start toward a target;
 * mScaleType, read as one extra table column, chooses the axes.
 */
package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.ObjBaseParams;
import base.platform.BaseConstants.ScaleType;

/**
 * 缩放：在设定时间内把对象的缩放（ObjBaseParams.SCALE_X / SCALE_Y，百分比，100 为原大小）变到目标值，然后结束。
 * 缩放方式见 ScaleType；缩放中心为对象显示区域的百分比位置（SCALE_DIS_X_PERCENT / SCALE_DIS_Y_PERCENT）。
 */
public class LogicScale extends BaseLinearLogic
{
	private byte mScaleType;
	private int mStartX, mStartY;

	public LogicScale(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, ClassId.LOGIC_SCALE, pageId, rowId, ObjBaseParams.SCALE_DIS_X_PERCENT);
	}

	protected final int initParams(AllUseData data, int index)
	{
		mScaleType = data.getByte(index);
		// Returns the index of the column after the one read, where the next field begins.
		return index + 1;
	}

	protected final void initStart()
	{
		// Both axes are captured even when only one will change, so doStep can use either start
		// value.
		mStartX = mParent.getBaseParam(ObjBaseParams.SCALE_X);
		mStartY = mParent.getBaseParam(ObjBaseParams.SCALE_Y);
	}

	protected final void doStep()
	{
		// SCALE_TYPE_X changes only x, SCALE_TYPE_Y only y, SCALE_TYPE_ALL both.
		if (mScaleType != ScaleType.SCALE_TYPE_Y)
		{
			mParent.setBaseParam(ObjBaseParams.SCALE_X, getStepValue(mStartX));
		}
		if (mScaleType != ScaleType.SCALE_TYPE_X)
		{
			mParent.setBaseParam(ObjBaseParams.SCALE_Y, getStepValue(mStartY));
		}
	}
}
