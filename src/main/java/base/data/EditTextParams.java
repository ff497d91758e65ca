/*
 * Reads text input settings from a table row: a maximum character count, then event tables for the
 * back key, the confirm button and the step after confirming. Setting the maximum also pushes a
 * length filter onto the activity's edit text at once.
 */
package base.data;

import android.text.InputFilter;

import base.obj.BaseElement;
import base.platform.BaseConstants;
import base.platform.tools.Tools;

/**
 * [类 功能说明] edit属性
 *
 */
public class EditTextParams extends BaseElement {
	private short mMaxCharNum;//最大文字个数
	private short[][] mKeyBackEvents;//按了返回键的事件
	private short[][] mEnterButtonEvents;//按确定按钮的事件
	private short[][] mHaveDoneButtonEvents;//按了确定按钮以后的事件

	public EditTextParams(short pageId, short rowId) {
		super(BaseConstants.ClassId.EDIT_PARAM, pageId, rowId);
	}

	@Override
	protected void initAction(AllUseData data) {
		int index = 0;
		// The index goes up in step with the row's column order, so the four reads must stay in
		// this order to match the table layout.
		setMaxChar(data.getShort(index++));//最大文字个数
		mKeyBackEvents = data.getShortArray2(index++);
		mEnterButtonEvents = data.getShortArray2(index++);
		mHaveDoneButtonEvents = data.getShortArray2(index++);
	}

	public final void setMaxChar(short char_num){
		mMaxCharNum = char_num;
		// setFilters replaces the whole filter array with this single length filter, so any filter
		// set earlier on that edit text is lost each time this runs, including during initAction.
		Tools.getActivity().getEditText(true).setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxCharNum)});
	}

	public final int getMaxChar(){
		return mMaxCharNum;
	}

	public final short[][] getKeyBackEvents(){
		return mKeyBackEvents;
	}

	public final short[][] getEnterButtonEvents(){
		return mEnterButtonEvents;
	}

	public final short[][] getHaveDoneButtonEvents(){
		return mHaveDoneButtonEvents;
	}
}
