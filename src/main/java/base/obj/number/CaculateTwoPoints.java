/*
 * Shared body of the two-point formulas: it reads four value specs from the row, resolves them for
 * each object, and returns a distance or an angle according to the flag the subclass fixed.
 */
package base.obj.number;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.GlobalController;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 两点间的角度或距离（CaculateGetAngleFromTwoPoints、CaculateGetDisFromTwoPoints）；四个坐标各经 GlobalController.getValue 取得。
 */
public abstract class CaculateTwoPoints extends BaseValue {

	/** true 时取距离，否则取角度 */
	private final boolean mIsDis;
	private int[] mX1, mY1, mX2, mY2;

	public CaculateTwoPoints(short classId, short pageId, short rowId, boolean isDis) {
		super(classId, pageId, rowId);
		mIsDis = isDis;
	}

	@Override
	protected final void initAction(AllUseData data) {
		int i = 0;
		// Columns 0 to 3 hold x1, y1, x2 and y2, in that order.
		mX1 = data.getIntArray(i++);
		mY1 = data.getIntArray(i++);
		mX2 = data.getIntArray(i++);
		mY2 = data.getIntArray(i++);
	}

	@Override
	public final int getValue(BaseObj owner) {
		GlobalController ctrl = Tools.getCtrl();
		int x1 = ctrl.getValue(owner, mX1), y1 = ctrl.getValue(owner, mY1), x2 = ctrl.getValue(owner, mX2), y2 = ctrl.getValue(owner, mY2);
		// The int cast truncates the distance, so 3.9 becomes 3.
		return mIsDis ? (int) BaseMath.getDistanceFromTwoPoints(x1, y1, x2, y2) : BaseMath.getAngleFromTwoPoints(x1, y1, x2, y2);
	}

}
