/*
 * Rectangle of fixed size whose top-left sits at the draw offset. Its size also becomes the view
 * area, so culling and the test outline match the drawn box. Subclasses reuse initSize for the
 * four shared leading columns and then read their own columns.
 */
package base.obj.draw;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;

/**
 * 矩形（class id 20）：大小 mW x mH，颜色 mColor 与透明度 mAlpha，左上角在绘制偏移处。
 * 画法按 BaseConstants.DrawRectType，mThick 见 MyGraphics.drawRect。
 */
public class DrawRect extends BaseDraw{

	protected short mW;
	protected short mH;
	protected int mColor;
	protected short mAlpha;
	protected byte mRectType;
	protected short[] mThick;

	public DrawRect(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.DRAW_RECT, pageId, rowId);
	}
	/**
	 * Lets subclasses such as the hollow rectangle use their own class id while sharing these
	 * fields and this drawing.
	 */
	protected DrawRect(BaseObj parent, short classId, short pageId, short rowId) {
		super(parent, classId, pageId, rowId);
	}

	@Override
	protected void initAction() {
		AllUseData data = super.getSelfData();
		// The record is read in this order: width, height, colour, alpha, rect type, thick.
		int id = initSize(data);
		mRectType = data.getByte(id++);
		mThick = data.getShortArray(id++);
		// update runs only after every field is read, so the view area takes the new size.
		update();
	}

	/** 读出宽、高、颜色、透明度这四列，返回下一列的下标 */
	protected final int initSize(AllUseData data) {
		int id = 0;
		mW = data.getShort(id++);
		mH = data.getShort(id++);
		mColor = data.getInt(id++);
		mAlpha = data.getShort(id++);
		return id;
	}

	@Override
	protected void refreshViewAreaWH() {
		super.refreshViewAreaWH(mW, mH);
	}

	@Override
	public void draw(MyGraphics g, int x, int y) {
		x += mViewArea[0];
		y += mViewArea[1];
		if(!isLive() || isOutScreen(x, y))return;
		g.drawRect(mRectType, Tools.exchangeColorAlpha(mAlpha, mColor), x, y, mW, mH, mThick);
		drawTestRect(g, x, y);
	}
}
