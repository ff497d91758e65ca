package base.obj.number;

/**
 * 两点间的距离（BaseMath.getDistanceFromTwoPoints，取整数部分）。
 */
public class CaculateGetDisFromTwoPoints extends CaculateTwoPoints {

	public CaculateGetDisFromTwoPoints(short pageId, short rowId) {
		super((short) 305, pageId, rowId, true);
	}

}
