/*
 * Draws a random int between a min and a max that are themselves worked out per object through
 * GlobalController.getValue.
 */
package base.obj.number;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.BaseMath;
import base.platform.tools.Tools;

/**
 * 在最小值与最大值之间（两端都包含）取一个随机数，两个值都经 GlobalController.getValue 取得。
 */
public class CaculateRandomMinMax extends BaseValue {

	private int[] mMin;
	private int[] mMax;

	public CaculateRandomMinMax(short pageId, short rowId) {
		super(ClassId.CACULATE_RANDOM_MIN_MAX, pageId, rowId);
	}

	@Override
	protected final void initAction(AllUseData data) {
		// The min spec is the first column and the max spec the second.
		int i = 0;
		mMin = data.getIntArray(i++);
		mMax = data.getIntArray(i++);
	}

	@Override
	public final int getValue(BaseObj owner) {
		// Both ends are inclusive, as in CaculateRandomInAreaNotTheSame: min 3 and max 6 give 3..6.
		return BaseMath.getRandom(Tools.getCtrl().getValue(owner, mMin), Tools.getCtrl().getValue(owner, mMax) + 1);
	}

}
