package base.obj.number;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.GlobalController;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 两点间的角度（0 ~ 359，BaseMath.getAngleFromTwoPoints），从点1指向点2；四个坐标各经 GlobalController.getValue 取得。
 */
public class CaculateGetAngleFromTwoPoints extends BaseValue {

	private int[] mX1, mY1, mX2, mY2;

	public CaculateGetAngleFromTwoPoints(short pageId, short rowId) {
		super((short) 304, pageId, rowId);
	}

	@Override
	protected final void initAction(AllUseData data) {
		int i = 0;
		mX1 = data.getIntArray(i++);
		mY1 = data.getIntArray(i++);
		mX2 = data.getIntArray(i++);
		mY2 = data.getIntArray(i++);
	}

	@Override
	public final int getValue(BaseObj owner) {
		GlobalController ctrl = Tools.getCtrl();
		return BaseMath.getAngleFromTwoPoints(ctrl.getValue(owner, mX1), ctrl.getValue(owner, mY1), ctrl.getValue(owner, mX2), ctrl.getValue(owner, mY2));
	}

}
