/*
 * Drives the activity's text input according to mType. It can set the maximum character count,
 * show or hide the field together with the soft keyboard, copy its text into a string variable, or
 * put a variable's string into it. mParam is read as a value address for the first two types and
 * as a string address for the last two. doEvent returns 0 in every case.
 */
package base.obj.events.system;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

public class EventEditText extends BaseEvent{

	private static final byte TYPE_SET_MAX_CHARS = 0;
	private static final byte TYPE_SET_VISIBLE = 1;
	private static final byte TYPE_SET_EDIT_TO_VARIABLE = 2;
	private static final byte TYPE_SET_VARIABLE_TO_EDIT = 3;

	/**
	 * This is one of the four TYPE_ constants and selects the branch in doEvent.
	 */
	private byte mType;
	
	private int[] mParam;
	
	public EventEditText(short pageId, short id) {
		super(ClassId.EVENT_EDIT_TEXT, pageId, id);
	}
	@Override
	protected final void initAction(AllUseData data) {
		int index = 0;
		mType = data.getByte(index++);
		mParam = data.getIntArray(index++);
		super.initReturn(data.getByte(index++));
	}

	@Override
	public final int doEvent(BaseObj obj) {
		EditText editTxt = Tools.getActivity().getEditText(true);
		String str = null;
		int param = 0;
		switch(mType){
			case TYPE_SET_MAX_CHARS : {//设置输入框输入单个字节最大长度
				param = Tools.getCtrl().getValue(obj, mParam);
				// The short cast keeps only the low 16 bits, so 40000 becomes -25536.
				Tools.getActivity().getEditParams().setMaxChar((short)param);
				break;
			}case TYPE_SET_VISIBLE : {//可见和不可见操控
				param = Tools.getCtrl().getValue(obj, mParam);
				// Value 0 hides the keyboard and then disables the field and sets it GONE, so it
				// takes no layout space. Value 1 shows it and requests focus so typing goes to it.
				// Any other value does nothing.
				if(param == 0){
		            InputMethodManager imm=(InputMethodManager)editTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		            editTxt.setEnabled(false);
		            editTxt.setFocusable(false);
	            	editTxt.setVisibility(EditText.GONE);
				}else if(param == 1){
		            InputMethodManager imm=(InputMethodManager)editTxt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		            editTxt.setVisibility(EditText.VISIBLE);
		            editTxt.setEnabled(true);
		            editTxt.setFocusable(true);
		            editTxt.setFocusableInTouchMode(true);
		            editTxt.requestFocus();
				}
				break;
			}case TYPE_SET_EDIT_TO_VARIABLE : {//将输入框字符串转换成程序数据变量赋值
				Tools.println("EventEditText.doEvent 222 "+mRowId+" "+mParam[1]);
				// The field's current text replaces the variable's value, and the next log line
				// reads it back.
				str = editTxt.getText().toString();
				Tools.getCtrl().setString(obj, 0, mParam, str);
				Tools.println("EventEditText.doEvent 223 "+mParam[1]+" "+Tools.getCtrl().getString(obj, 0, mParam));
				break;
			}case TYPE_SET_VARIABLE_TO_EDIT : {//将程序变量显示在输入框中
				// The old text is read only for the log line, and setText replaces it.
				str = editTxt.getText().toString();
				Tools.println("EventEditText.doEvent 333 "+mRowId+" "+str);
				editTxt.setText(Tools.getCtrl().getString(obj, 0, mParam));
				Tools.println("EventEditText.doEvent 335 "+mRowId+" "+editTxt.getText().toString());
				break;
			}
		}
		return 0;
	}
	
	
}
