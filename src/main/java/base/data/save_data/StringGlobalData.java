/*
 * A single saved string. setString notifies bound objects only when non-null content changes.
 */
package base.data.save_data;

import base.platform.BaseConstants;

/**
 * 存档的数据
 */

public class StringGlobalData extends BaseGlobalData {
	private String mContent;

	public StringGlobalData(short rowId, String name, Object obj) {
		super(BaseConstants.ClassId.GLOBAL_STRING, rowId, name);
		mContent = (String) obj;
	}

	public final String getString() {
		return mContent;
	}

	public final void setString(String str) {
		if (mContent != null) {
			// The comparison uses equals, so the same text in a new String object causes no
			// refresh. When the current content is null, the new string is stored without a
			// refresh.
			if (!mContent.equals(str)) {
				mContent = str;
				refreshViewList();
			}
		}
		else {
			mContent = str;
		}
	}
}
