/*
 * A single saved long, parsed from text when built. setValue and addValue notify bound objects
 * only when the value changes.
 */
package base.data.save_data;

import base.platform.BaseConstants;

/**
 * 存档的数据
 */

public class LongGlobalData extends BaseGlobalData {
	private long mValue;

	public LongGlobalData(short rowId, String name, String value) {
		super(BaseConstants.ClassId.GLOBAL_LONG, rowId, name);
		// Long.parseLong throws NumberFormatException for null or non-numeric text, such as an
		// empty string.
		mValue = Long.parseLong(value);
	}

	public final long getLong() {
		return mValue;
	}

	public final void setValue(long value) {
		if (mValue != value) {
			mValue = value;
			refreshViewList();
		}
		else {
			mValue = value;
		}
	}

	@Override
	public final void addValue(long value) {
		// 如果 value 为 0，那就不改变数据，无需通知界面刷新
		if (value != 0) {
			mValue += value;
			refreshViewList();
		}
		else {
			mValue += value;
		}
	}
}
