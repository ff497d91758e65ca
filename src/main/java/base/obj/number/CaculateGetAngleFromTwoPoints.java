package base.obj.number;

/**
 * 两点间的角度（0 ~ 359，BaseMath.getAngleFromTwoPoints），从点1指向点2。
 */
public class CaculateGetAngleFromTwoPoints extends CaculateTwoPoints {

	public CaculateGetAngleFromTwoPoints(short pageId, short rowId) {
		super((short) 304, pageId, rowId, false);
	}

}
