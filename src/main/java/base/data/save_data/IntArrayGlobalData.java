/*
 * A saved list of ints built from an int[] passed in as Object. Setters notify bound objects only
 * when the stored value actually changes.
 */
package base.data.save_data;

import base.platform.BaseConstants;

import java.util.ArrayList;

/**
 * 存档的数据
 */

public class IntArrayGlobalData extends BaseGlobalData {
	private ArrayList<Integer> mValue;

	public IntArrayGlobalData(short rowId, String name, Object value) {
		super(BaseConstants.ClassId.GLOBAL_INT_ARRAY, rowId, name);

		// A null value leaves mValue null until addValue(int) is first called.
		int[] intArray = (int[])value;
		if (intArray != null) {
			for (int i = 0; i < intArray.length; i++) {
				addValue(intArray[i]);
			}
		}
	}

	/**
	 * This one-argument form appends to the list, unlike addValue(idx, value), which adds to an
	 * existing element. It creates the list on first use.
	 */
	public final void addValue(int value) {
		if (mValue == null) {
			mValue = new ArrayList<Integer>();
		}

		mValue.add(value);
	}

	public final ArrayList<Integer> getIntArrayList() {
		return mValue;
	}

	/**
	 * The caller's list is stored as it is, so later changes made through that reference also
	 * change this data, with no refresh.
	 */
	public final void setValue(ArrayList<Integer> value) {
		mValue = value;
		refreshViewList();
	}

	public final int getInt(int idx) {
		return mValue.get(idx);
	}

	public final void setValue(int idx, int value) {
		// The Integer from the list is unboxed, so the comparison is numeric rather than by
		// reference.
		if (mValue.get(idx) != value) {
			mValue.set(idx, value);
			refreshViewList();
		}
	}

	public final void addValue(int idx, int value) {
		// The element is read before the zero check, so an index out of range fails even when
		// value is 0.
		int oldValue = mValue.get(idx);
		// 如果 value 为 0，那就不改变数据，无需通知界面刷新
		if (value != 0) {
			mValue.set(idx, oldValue + value);
			refreshViewList();
		}
	}

	public final void onDestroy() {
		super.onDestroy();

		if (mValue != null) {
			mValue = null;
		}
	}
}
