/*
 * Tile map drawn from an image sheet. The tile data gives rows, columns, tile size and one value
 * per cell. draw walks the grid row by row, skips rows and cells outside the effective screen, and
 * maps each value to a piece of the sheet.
 */
package base.obj.draw;

import base.data.AllUseData;
import base.data.TileData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.BaseImage;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;

/**
 * 地图块（class id 28）：按 TileData 的行列把图片的小块画成地图，左上角在绘制偏移处。
 * 图片按块宽高从左到右、从上到下切成小块，值 v（1 起）画第 v-1 块，0 及以下不画。
 */
public class DrawTile extends BaseDraw{

	private BaseImage mImage;
	private TileData mTileData;

	public DrawTile(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.DRAW_TILE, pageId, rowId);
	}

	@Override
	protected final void initAction() {
		AllUseData data = super.getSelfData();
		int id = 0;
		// The record is read in this order: image id, tile data page and row.
		mImage = Tools.getCtrl().createImage(data.getShort(id++));
		mTileData = (TileData)Tools.getCtrl().getElementFromRegistry(mParent, data.getShortArray(id++));
		// The tile data is initialised here so that update can read its width and height for the
		// view area.
		mTileData.init();
		update();
	}

	@Override
	protected final void refreshViewAreaWH() {
		super.refreshViewAreaWH(mTileData.getW(), mTileData.getH());
	}

	@Override
	public final void draw(MyGraphics g, int x, int y) {
		x += mViewArea[0];
		y += mViewArea[1];
		if(!isLive() || isOutScreen(x, y))return;
		int tileW = mTileData.getTileW();
		int tileH = mTileData.getTileH();
		int cols = mTileData.getCols();
		// Pieces per sheet row. For example, a 128-wide sheet with 32-wide tiles has 4, so value 6
		// (index 5) takes piece column 1 of piece row 1, at source point (32, tileH).
		int pieceCols = mImage.getWidth() / tileW;
		short[] values = mTileData.getTileData();
		int screenW = Tools.getEffectScreenW();
		int screenH = Tools.getEffectScreenH();
		for(int i = 0; i < mTileData.getRows(); i++){
			int dy = y + i * tileH;
			if(dy + tileH < 0 || dy > screenH)continue;
			for(int j = 0; j < cols; j++){
				int dx = x + j * tileW;
				// Cells are stored row after row, cols values per row.
				int v = values[i * cols + j] - 1;
				if(v < 0 || dx + tileW < 0 || dx > screenW)continue;
				g.drawRegion(mImage, v % pieceCols * tileW, v / pieceCols * tileH, tileW, tileH, dx, dy);
			}
		}
		drawTestRect(g, x, y);
	}

	@Override
	public final void onDestroy() {
		if(mImage != null && mImage.getNum() > 0){
			mImage.onDestroy(false);
		}
		mImage = null;
		if(mTileData != null){
			mTileData.onDestroy();
			mTileData = null;
		}
		super.onDestroy();
	}
}
