package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.BaseMath;

/**
 * 向目标对象移动：每帧朝目标对象（getTargetObj）当前位置直线移动，到达时停在目标位置并结束。
 */
public class LogicTargetObjMove extends BaseSpeedLogic
{
	/**
	 * 为1时同时设置对象的角度和旋转角度，与 LogicTargetPointsMove 相同
	 */
	private byte mNeedRefreshAngle;
	/**
	 * 目标对象在对象目标列表中的索引
	 */
	private short mTargetIndex;

	public LogicTargetObjMove(BaseObj parrent, short pageId, short rowId)
	{
		super(parrent, ClassId.LOGIC_TARGET_OBJ_MOVE, pageId, rowId);
	}

	protected final void initParams(byte type, AllUseData data, int index)
	{
		mNeedRefreshAngle = type;
		mTargetIndex = data.getShort(index);
	}

	public final int doTypeLogic()
	{
		BaseObj target = mParent.getTargetObj(mTargetIndex);
		// The target's screen place taken into the mover's parent space, so it need not share a
		// parent; with the same parent this is just the target's x and y.
		int tarX = target.getViewX() - mParent.getViewX() + mParent.getX();
		int tarY = target.getViewY() - mParent.getViewY() + mParent.getY();
		float speed = getSpeed();
		// Within one step of the target it snaps onto it and ends, so it never overshoots.
		if (BaseMath.getDistanceFromTwoPoints(mParent.getX(), mParent.getY(), tarX, tarY) <= speed)
		{
			mParent.setX(tarX);
			mParent.setY(tarY);
			return doEnd();
		}
		// The target may move, so the direction is aimed again every frame.
		float angle = BaseMath.getAngleFromTwoPointsF(mParent.getX(), mParent.getY(), tarX, tarY);
		if (mNeedRefreshAngle == 1)
		{
			mParent.setAngle(Math.round(angle));
			mParent.setRotateAngle(Math.round(angle));
		}
		mParent.addX(speed * BaseMath.getCos(angle));
		mParent.addY(speed * BaseMath.getSin(angle));
		return 0;
	}
}
