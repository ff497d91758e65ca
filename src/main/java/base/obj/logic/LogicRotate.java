/*
 * Turns the owner's rotation angle from its value at start toward the configured target, setting
 * the stepped value on each doStep.
 */
package base.obj.logic;

import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.ObjBaseParams;

/**
 * 旋转：在设定时间内把对象的旋转角度（ObjBaseParams.ROTATE_ANGLE）转到目标角度（例如从 0 转到 720 为转两圈），然后结束。
 * 旋转中心为对象显示区域的百分比位置（ROTATE_DIS_X_PERCENT / ROTATE_DIS_Y_PERCENT）。
 */
public class LogicRotate extends BaseLinearLogic
{
	private int mStartAngle;

	public LogicRotate(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, ClassId.LOGIC_ROTATE, pageId, rowId, ObjBaseParams.ROTATE_DIS_X_PERCENT);
	}

	protected final void initStart()
	{
		// The start is read from the object rather than from the table, so the turn begins at
		// whatever angle the object has now.
		mStartAngle = mParent.getBaseParam(ObjBaseParams.ROTATE_ANGLE);
	}

	protected final void doStep()
	{
		mParent.setRotateAngle(getStepValue(mStartAngle));
	}
}
