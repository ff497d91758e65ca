/*
 * Passes false to CaculateTwoPoints, so getValue returns the angle from the first point toward the
 * second.
 */
package base.obj.number;

import base.platform.BaseConstants.ClassId;

/**
 * 两点间的角度（0 ~ 359，BaseMath.getAngleFromTwoPoints），从点1指向点2。
 */
public class CaculateGetAngleFromTwoPoints extends CaculateTwoPoints {

	public CaculateGetAngleFromTwoPoints(short pageId, short rowId) {
		super(ClassId.CACULATE_GET_ANGLE_FROM_TWO_POINTS, pageId, rowId, false);
	}

}
