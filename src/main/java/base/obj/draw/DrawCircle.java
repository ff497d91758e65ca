package base.obj.draw;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;

/**
 * 圆（class id 21）：圆心在绘制偏移处（同 AreaCircle 的圆心），半径 mRadius，颜色 mColor 与透明度 mAlpha；
 * mType 为 DrawRectType.FILL_RECT 时填充，其余画边框。
 */
public class DrawCircle extends BaseDraw{

	private short mRadius;
	private int mColor;
	private short mAlpha;
	private byte mType;

	public DrawCircle(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.DRAW_CIRCLE, pageId, rowId);
	}

	@Override
	protected final void initAction() {
		AllUseData data = super.getSelfData();
		int id = 0;
		// The record is read in this order: radius, colour, alpha, type.
		mRadius = data.getShort(id++);
		mColor = data.getInt(id++);
		mAlpha = data.getShort(id++);
		mType = data.getByte(id++);
		update();
	}

	@Override
	protected final void refreshViewAreaXY() {
		super.refreshViewAreaXY(mDisX - mRadius, mDisY - mRadius);
	}

	@Override
	protected final void refreshViewAreaWH() {
		super.refreshViewAreaWH(mRadius * 2, mRadius * 2);
	}

	@Override
	public final void draw(MyGraphics g, int x, int y) {
		x += mViewArea[0];
		y += mViewArea[1];
		if(!isLive() || isOutScreen(x, y))return;
		// drawCircle takes the top-left of the bounding box.
		g.drawCircle(mType, Tools.exchangeColorAlpha(mAlpha, mColor), x, y, mRadius);
		drawTestRect(g, x, y);
	}
}
