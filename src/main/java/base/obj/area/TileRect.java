/*
 * A rectangular grid area made of rows by columns of fixed-size tiles, read from the object's data
 * row together with a flat array of per-tile values. Its edges run from the stored top-left corner
 * across a total width and height that are computed once in initAction. It always answers false to
 * a touch test, and the grid is exposed through getters. Outside final mode, the debug draw fills
 * each tile whose value is 1 or more with a colour that the test controller picks for that value.
 */
package base.obj.area;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;
import base.test.TestController;

public class TileRect extends BaseArea{
	private short mRows;  
	private short mCols; 
	private short mTileW;
	private short mTileH;
	private short mTotalWidth;
	private short mTotalHeight;
	private short[] mTileData;

	public TileRect(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.RECT_TILE_SHORT, pageId, rowId);
	}

	@Override
	public final void initAction() {
		AllUseData data = super.getSelfData();
		// The data row holds x, y, rows, columns, tile width, tile height, and then the tile
		// values in row-major order.
		int destId = 0;
		mX = data.getShort(destId++);
		mY = data.getShort(destId++);
		mRows = data.getShort(destId++);
		mCols = data.getShort(destId++);
		mTileW = data.getShort(destId++);
		mTileH = data.getShort(destId++);
		mTileData = data.getShortArray(destId++);
		// The totals are cached here: 8 columns of 16-pixel tiles give a width of 128. The short
		// cast wraps any product above 32767.
		mTotalWidth = (short) (mCols * mTileW); 
		mTotalHeight = (short) (mRows * mTileH);
	}

	@Override
	public final int getLeft() {
		return mX ;
	}

	@Override
	public final int getRight() {
		return mX + getW();
	}

	@Override
	public final int getTop() {
		return mY ;
	}

	@Override
	public final int getBottom() {
		return mY + getH();
	}

	@Override
	public final int getW() {
		return mTotalWidth;
	}

	@Override
	public final int getH() {
		return mTotalHeight;
	}
	
	@Override
	public final boolean isTouchArea(BaseArea destArea){
		// Always false, whatever the other area is.
		return false;
	}
	
	public final short getRows() {
		return mRows;
	}

	public final short getCols() {
		return mCols;
	}

	public final short getTileW() {
		return mTileW;
	}

	public final short getTileH() {
		return mTileH;
	}

	/**
	 * The stored array itself is returned, so a caller that writes to it changes this area's
	 * tiles.
	 */
	public final short[] getTileData() {
		return mTileData;
	}
	
	@Override
	public final void draw(MyGraphics g, int relativeParent) {
		if(!BaseConstants.BaseConfig.CONFIG_IS_FINAL_MODE){
			TestController test = Tools.getTestCtrl();
			if(test != null){
				int disX = mParrent.getViewX();
				int disY = mParrent.getViewY();
				for(int i = 0; i < mRows; i++){
					// Row i starts at i*cols in the flat array, so with 5 columns the tile at row
					// 2, column 3 is index 13.
					int tileIndex  = i*mCols;
					for(int j = 0; j < mCols; j++){
						// Tiles whose value is below 1 are left unfilled.
						if(mTileData[tileIndex + j] >= 1){
							int color = Tools.getTestCtrl().getDrawTileColor(mTileData[tileIndex + j]);
							// The screen position is the parent's view offset plus the area origin
							// plus the tile's offset inside the grid.
							int sX = disX + j*mTileW + mX;
							int sY = disY + i*mTileH + mY;
							g.fillAlphaRect(255, color, sX, sY, mTileW, mTileH);
						}
					}
				}
			}
		}
	}
}
