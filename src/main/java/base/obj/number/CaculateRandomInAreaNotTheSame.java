/*
 * Hands out every integer from a configured minimum to maximum, inclusive, in a shuffled order,
 * one value per getValue call and cycling through the array.
 */
package base.obj.number;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.BaseMath;

public class CaculateRandomInAreaNotTheSame extends BaseValue {
	
	private int mMin;
	private int mMax;
	private int mCurIndex;
	private int[] mRandoms;
	
	public CaculateRandomInAreaNotTheSame(short pageId, short rowId) {
		super(ClassId.CACULATE_RANDOM_IN_AREA_NOT_THE_SAME, pageId, rowId);
	}

	@Override
	protected final void initAction(AllUseData data) {
		int i = 0;
		mMin = data.getInt(i++);
		mMax = data.getInt(i++);
		// Negative so that the first getValue call takes the reset branch and starts at index 0.
		mCurIndex = -128;
		// Needs max >= min; min 3 and max 5 give length 3, holding 3, 4, 5 before the shuffle.
		mRandoms = new int[mMax - mMin + 1];
		for (i = 0; i < mRandoms.length; i++) {
			mRandoms[i] = mMin + i;
		}
		// shuffle so each value in the range comes up once per round
		for (i = 0; i < mRandoms.length - 1; i++) {
			int swapIndex = BaseMath.getRandom(i + 1, mRandoms.length);
			int temp = mRandoms[i];
			mRandoms[i] = mRandoms[swapIndex];
			mRandoms[swapIndex] = temp;
		}
	}

	@Override
	public final int getValue(BaseObj owner) {
		// Wraps to 0 after the last slot. The array is never reshuffled, so each round repeats the
		// same order.
		if (mCurIndex < 0 || mCurIndex >= mRandoms.length) {
			mCurIndex = 0;
		}
		int dest = mRandoms[mCurIndex];
		mCurIndex ++;
		return dest;
		
	}

}
