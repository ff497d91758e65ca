/*
 * Base for drawables attached to an object. Each keeps an offset from the object and a cached view
 * rectangle. update refreshes the size first and the position second, so subclasses that place
 * themselves by alignment see the current width and height. draw gets the object's screen point,
 * adds the cached position, returns early when off screen, and may outline the view rectangle in
 * test mode.
 */
package base.obj.draw;

import base.obj.BaseLiveObj;
import base.obj.BaseObj;
import base.platform.BaseConstants;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;
import base.test.TestController;

/**
 * 绘制的基类。mDisX/mDisY 为相对对象位置的偏移；mViewArea {x, y, w, h} 为相对对象位置的显示区域，
 * 由 refreshViewAreaXY/WH 维护（update 时刷新）。
 */
public abstract class BaseDraw extends BaseLiveObj {

	protected BaseObj mParent;
	protected short mDisX;
	protected short mDisY;
	/** x, y, w, h */
	protected int[] mViewArea;
	/** {横向, 纵向}，见 BaseConstants.AlignType */
	private byte[] mAlignType;

	public BaseDraw(BaseObj parent, short classId, short pageId, short rowId) {
		super(classId, pageId, rowId);
		mParent = parent;
		mViewArea = new int[4];
	}

	public final void initDisXY(short disX, short disY) {
		mDisX = disX;
		mDisY = disY;
	}

	protected final void initAlignType(byte[] alignType) {
		mAlignType = alignType;
	}

	/** 按对齐方式和偏移，把绘制点换成左边 */
	protected final int getAlignX(int x) {
		// An alignment value of 1 shifts back half the width and 2 the whole width. For example,
		// offset 10, width 40 and align 1 give 10 - 20 = -10.
		return x + mDisX - (mAlignType == null ? 0 : mAlignType[0] * getW() / 2);
	}

	protected final int getAlignY(int y) {
		// The vertical entry is optional: an array shorter than two leaves y unshifted.
		return y + mDisY - (mAlignType == null || mAlignType.length < 2 ? 0 : mAlignType[1] * getH() / 2);
	}

	public final int getViewX() {
		return mViewArea[0];
	}

	public final int getViewY() {
		return mViewArea[1];
	}

	public final int getW() {
		return mViewArea[2];
	}

	public final int getH() {
		return mViewArea[3];
	}

	protected void refreshViewAreaXY() {
		refreshViewAreaXY(mDisX, mDisY);
	}

	/**
	 * By default the stored size is kept, and it starts at zero. Subclasses that have a size
	 * override this method.
	 */
	protected void refreshViewAreaWH() {
	}

	protected final void refreshViewAreaXY(int x, int y) {
		mViewArea[0] = x;
		mViewArea[1] = y;
	}

	protected final void refreshViewAreaWH(int w, int h) {
		mViewArea[2] = w;
		mViewArea[3] = h;
	}

	/** 每帧绘制前刷新，默认刷新显示区域 */
	public void update() {
		refreshViewAreaWH();
		refreshViewAreaXY();
	}

	/** 左上为 (x, y)、大小为显示区域的矩形是否完全在有效屏幕外 */
	protected final boolean isOutScreen(int x, int y) {
		// The rectangle counts as outside only when it lies wholly past an edge, so a partly
		// visible one is still drawn.
		return x + mViewArea[2] < 0 || y + mViewArea[3] < 0
				|| x > Tools.getEffectScreenW() || y > Tools.getEffectScreenH();
	}

	/**
	 * @param x 对象在屏幕上的 x
	 * @param y 对象在屏幕上的 y
	 */
	public abstract void draw(MyGraphics g, int x, int y);

	/** 测试模式下画出显示区域 (AreaType.VIEW_AREA 的颜色) */
	protected void drawTestRect(MyGraphics g, int x, int y) {
		if (BaseConstants.BaseConfig.CONFIG_IS_FINAL_MODE) {
			return;
		}
		TestController test = Tools.getTestCtrl();
		if (test == null) {
			return;
		}
		int color = test.getDrawRectColor(BaseConstants.AreaType.VIEW_AREA);
		if (color != 0) {
			short[] thick = test.getDrawRectThick(BaseConstants.AreaType.VIEW_AREA);
			if (thick == null || thick[0] == 0) {
				g.drawRect(255, color, x, y, mViewArea[2], mViewArea[3]);
			} else if (thick[0] == -1) {
				g.fillAlphaRect(255, color, x, y, mViewArea[2], mViewArea[3]);
			} else if (thick[0] > 1) {
				g.drawRect(BaseConstants.DrawRectType.DRAW_WIDTH, Tools.exchangeColorAlpha(255, color), x, y, mViewArea[2], mViewArea[3], thick);
			}
		}
	}

	@Override
	public void onDestroy() {
		mParent = null;
		super.onDestroy();
	}
}
