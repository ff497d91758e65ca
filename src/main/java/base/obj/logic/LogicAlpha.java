/*
 * Fades the owner's alpha linearly to a target value over the configured time, using the shared
 * linear stepping.
 */
package base.obj.logic;

import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.ObjBaseParams;

/**
 * 透明度渐变：在设定时间内把对象的透明度（ObjBaseParams.ALPHA，255 为不透明）变到目标值，然后结束。
 */
public class LogicAlpha extends BaseLinearLogic
{
	private int mStartAlpha;

	public LogicAlpha(BaseObj parrent, short pageId, short rowId)
	{
		// A center parameter of -1 tells the base class that the row has no center column.
		super(parrent, ClassId.LOGIC_ALPHA, pageId, rowId, (short) -1);
	}

	protected final void initStart()
	{
		// Read once at start, so every frame steps from the same origin.
		mStartAlpha = mParent.getBaseParam(ObjBaseParams.ALPHA);
	}

	protected final void doStep()
	{
		mParent.setBaseParam(ObjBaseParams.ALPHA, getStepValue(mStartAlpha));
	}
}
