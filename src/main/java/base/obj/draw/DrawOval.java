package base.obj.draw;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;

/**
 * 椭圆（class id 32）：外接矩形左上角在绘制偏移处，大小 mW x mH，颜色 mColor 与透明度 mAlpha；
 * mType 为 DrawRectType.FILL_RECT 时填充，其余画边框。
 */
public class DrawOval extends BaseDraw{

	private short mW;
	private short mH;
	private int mColor;
	private short mAlpha;
	private byte mType;

	public DrawOval(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.DRAW_OVAL, pageId, rowId);
	}

	@Override
	protected final void initAction() {
		AllUseData data = super.getSelfData();
		int id = 0;
		// The record is read in this order: width, height, colour, alpha, type.
		mW = data.getShort(id++);
		mH = data.getShort(id++);
		mColor = data.getInt(id++);
		mAlpha = data.getShort(id++);
		mType = data.getByte(id++);
		update();
	}

	@Override
	protected final void refreshViewAreaWH() {
		super.refreshViewAreaWH(mW, mH);
	}

	@Override
	public final void draw(MyGraphics g, int x, int y) {
		x += mViewArea[0];
		y += mViewArea[1];
		if(!isLive() || isOutScreen(x, y))return;
		g.drawOval(mType, Tools.exchangeColorAlpha(mAlpha, mColor), x, y, mW, mH);
		drawTestRect(g, x, y);
	}
}
