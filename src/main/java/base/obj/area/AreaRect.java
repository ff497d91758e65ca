package base.obj.area;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants;
import base.platform.BaseConstants.ClassId;
import base.platform.draw.MyGraphics;
import base.platform.tools.Tools;
import base.test.TestController;

/**
 * Rectangle area (class id 80). mX and mY are the top-left relative to the parent.
 */
public class AreaRect extends BaseArea{

	private short mW;
	private short mH;

	public AreaRect(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.RECT_NORMAL_SHORT, pageId, rowId);
	}

	@Override
	public final void initAction() {
		AllUseData data = super.getSelfData();
		int id = 0;
		// The record is read in this order: x, y, width, height.
		mX = data.getShort(id++);
		mY = data.getShort(id++);
		mW = data.getShort(id++);
		mH = data.getShort(id++);
	}

	@Override
	public int getLeft() {
		return mX;
	}

	@Override
	public int getRight() {
		return mX + mW;
	}

	@Override
	public int getTop() {
		return mY;
	}

	@Override
	public int getBottom() {
		return mY + mH;
	}

	@Override
	public int getW() {
		return mW;
	}

	@Override
	public int getH() {
		return mH;
	}

	@Override
	public boolean isTouchArea(BaseArea destArea){
		if(destArea == null){
			return false;
		}
		// Both areas are moved into world coordinates by adding each parent's position.
		int sX = mParrent.getX() + mX;
		int sY = mParrent.getY() + mY;
		int dX = destArea.mParrent.getX();
		int dY = destArea.mParrent.getY();
		switch(destArea.getClassId()){
		case ClassId.RECT_NORMAL_SHORT:
			dX += destArea.getLeft();
			dY += destArea.getTop();
			return sX < dX + destArea.getW() && dX < sX + mW && sY < dY + destArea.getH() && dY < sY + mH;
		case ClassId.RECT_CIRCLE_SHORT:{
			// The circle centre against the nearest point of the rectangle.
			int r = destArea.getW() / 2;
			int cX = dX + destArea.getLeft() + r;
			int cY = dY + destArea.getTop() + r;
			int nX = Math.max(sX, Math.min(cX, sX + mW));
			int nY = Math.max(sY, Math.min(cY, sY + mH));
			return (cX - nX) * (cX - nX) + (cY - nY) * (cY - nY) < r * r;
		}
		case ClassId.RECT_TILE_SHORT:{
			// Touching when a tile of value 1 or more lies under the rectangle.
			TileRect tile = (TileRect)destArea;
			int tX = dX + tile.getLeft();
			int tY = dY + tile.getTop();
			int c0 = Math.max(0, Math.floorDiv(sX - tX, tile.getTileW()));
			int c1 = Math.min(tile.getCols() - 1, Math.floorDiv(sX + mW - 1 - tX, tile.getTileW()));
			int r0 = Math.max(0, Math.floorDiv(sY - tY, tile.getTileH()));
			int r1 = Math.min(tile.getRows() - 1, Math.floorDiv(sY + mH - 1 - tY, tile.getTileH()));
			short[] values = tile.getTileData();
			for(int i = r0; i <= r1; i++){
				for(int j = c0; j <= c1; j++){
					if(values[i * tile.getCols() + j] >= 1)return true;
				}
			}
			return false;
		}
		}
		return false;
	}

	@Override
	public final void draw(MyGraphics g, int relativeParent) {
		// The debug outline is drawn only outside final mode, and only when the test controller
		// returns a nonzero colour.
		if(!BaseConstants.BaseConfig.CONFIG_IS_FINAL_MODE){
			TestController test = Tools.getTestCtrl();
			if(test != null){
				int color = test.getDrawRectColor(relativeParent);
				if(color != 0){
					short[] thick = test.getDrawRectThick(relativeParent);
					int sX = mParrent.getViewX() + mX;
					int sY = mParrent.getViewY() + mY;
					// null or 0 draws an outline, -1 fills and above 1 draws a thick border, as
					// DrawSpriteX draws its collision boxes.
					if(thick == null || thick[0] == 0){
						g.drawRect(255, color, sX, sY, mW, mH);
					}else if(thick[0] == -1){
						g.fillAlphaRect(255, color, sX, sY, mW, mH);
					}else if(thick[0] > 1){
						g.drawRect(BaseConstants.DrawRectType.DRAW_WIDTH, Tools.exchangeColorAlpha(255, color), sX, sY, mW, mH, thick);
					}
				}
			}
		}
	}
}
