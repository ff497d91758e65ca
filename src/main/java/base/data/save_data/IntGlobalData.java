/*
 * A single saved int. setValue and addValue notify bound objects only when the value actually
 * changes.
 */
package base.data.save_data;

import base.platform.BaseConstants;

/**
 * 存档的数据
 */

public class IntGlobalData extends BaseGlobalData {
	private int mValue;

	public IntGlobalData(short rowId, String name, Object value) {
		super(BaseConstants.ClassId.GLOBAL_INT, rowId, name);
		// value must be an Integer; the cast unboxes it.
		mValue = (int)value;
	}

	public final int getInt() {
		return mValue;
	}

	public final void setValue(int value) {
		if (mValue != value) {
			mValue = value;
			refreshViewList();
		}
		else {
			mValue = value;
		}
	}

	@Override
	public final void addValue(int value) {
		// 如果 value 为 0，那就不改变数据，无需通知界面刷新
		if (value != 0) {
			mValue += value;
			refreshViewList();
		}
		else {
			// Adding 0 leaves the value as it was, so no refresh is needed.
			mValue += value;
		}
	}
}
