package base.obj.draw;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.BaseImage;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;

/**
 * 图片（class id 22）：图片表中的一张图，按对齐方式放在绘制偏移处。
 */
public class DrawImage extends BaseDraw{

	private BaseImage mImage;

	public DrawImage(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.DRAW_IMG, pageId, rowId);
	}

	@Override
	protected final void initAction() {
		AllUseData data = super.getSelfData();
		int id = 0;
		// The record is read in this order: image id, align type {x, y}.
		mImage = Tools.getCtrl().createImage(data.getShort(id++));
		super.initAlignType(data.getByteArray(id++));
		update();
	}

	@Override
	protected final void refreshViewAreaXY() {
		super.refreshViewAreaXY(getAlignX(0), getAlignY(0));
	}

	@Override
	protected final void refreshViewAreaWH() {
		super.refreshViewAreaWH(mImage.getWidth(), mImage.getHeight());
	}

	@Override
	public final void draw(MyGraphics g, int x, int y) {
		x += mViewArea[0];
		y += mViewArea[1];
		if(!isLive() || isOutScreen(x, y))return;
		g.drawAbsImage(mImage, x, y);
		drawTestRect(g, x, y);
	}

	@Override
	public final void onDestroy() {
		// The image's last user frees it and takes it off the controller's list
		// (GlobalController.removeNormalImage); after clearAllImage it is already gone.
		if(mImage != null && mImage.getNum() > 0){
			mImage.onDestroy(false);
		}
		mImage = null;
		super.onDestroy();
	}
}
