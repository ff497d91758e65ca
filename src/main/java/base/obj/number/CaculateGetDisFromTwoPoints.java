/*
 * Passes true to CaculateTwoPoints, so getValue returns the distance between the two points, cut
 * down to an int.
 */
package base.obj.number;

import base.platform.BaseConstants.ClassId;

/**
 * 两点间的距离（BaseMath.getDistanceFromTwoPoints，取整数部分）。
 */
public class CaculateGetDisFromTwoPoints extends CaculateTwoPoints {

	public CaculateGetDisFromTwoPoints(short pageId, short rowId) {
		super(ClassId.CACULATE_GET_DIS_FROM_TWO_POINTS, pageId, rowId, true);
	}

}
