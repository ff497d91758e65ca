/*
 * Folds a list of value specs into one int, applying each operator to the running result and the
 * next value strictly from left to right.
 */
package base.obj.number;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.GlobalController;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 普通计算：若干值（各经 GlobalController.getValue 取得）与其间的运算符（BaseMath.ADD ~ REMAINDER）
 * 从左到右依次计算，不分优先级，例如 {2, 3, 4} 与 {+, *} 得 20。
 */
public class CaculateNormal extends BaseValue {

	private int[][] mValues;
	/**
	 * 第 i 个运算符作用于前面的结果与第 i + 1 个值
	 */
	private byte[] mOperators;

	public CaculateNormal(short pageId, short rowId) {
		super(ClassId.CACULATE_NORMAL, pageId, rowId);
	}

	@Override
	protected final void initAction(AllUseData data) {
		int i = 0;
		mValues = data.getIntArray2(i++);
		mOperators = data.getByteArray(i++);
	}

	@Override
	public final int getValue(BaseObj owner) {
		GlobalController ctrl = Tools.getCtrl();
		int dest = ctrl.getValue(owner, mValues[0]);
		// With a single value the loop does not run, and that value is returned as it is.
		for (int i = 1; i < mValues.length; i++) {
			int value = ctrl.getValue(owner, mValues[i]);
			// An operator code not listed leaves dest unchanged and drops the value. Division and
			// remainder truncate toward zero, so {7, 2} with DIVISION gives 3, and a divisor of 0
			// throws ArithmeticException.
			switch (mOperators[i - 1]) {
			case BaseMath.ADD:
				dest += value;
				break;
			case BaseMath.DEC:
				dest -= value;
				break;
			case BaseMath.MULTIPUL:
				dest *= value;
				break;
			case BaseMath.DIVISION:
				dest /= value;
				break;
			case BaseMath.REMAINDER:
				dest %= value;
				break;
			}
		}
		return dest;
	}

}
