/*
 * Reads one stroke row into a color and a width when the element initializes, and exposes them
 * through getters for text drawing.
 */
package base.data;

import base.obj.BaseElement;
import base.platform.BaseConstants;

/**
 * 文字描边：配置中描边页（getStrokePage）的一行。列0 描边颜色（int，透明度取文字的透明度），列1 描边宽度（short，像素）。
 * MyGraphics.drawString 先用它画文字轮廓，再画文字。
 */
public class TxtStroke extends BaseElement {
	private int mColor;
	private short mWidth;

	public TxtStroke(short pageId, short rowId){
		super(BaseConstants.ClassId.TXT_STROKE, pageId, rowId);
	}

	protected void initAction(){
		AllUseData data = getSelfData();
		// Columns are read in order from 0, so the int color must come before the short width.
		int index = 0;
		mColor = data.getInt(index++);
		mWidth = data.getShort(index++);
	}

	public final int getColor(){
		return mColor;
	}

	public final short getWidth(){
		return mWidth;
	}
}
