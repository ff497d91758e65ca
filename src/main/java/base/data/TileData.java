package base.data;

import base.obj.BaseElement;
import base.platform.BaseConstants;

/**
 * 地图块数据（class id 400），不带父对象创建，供 DrawTile、EventInitTileData 和 EventObjJudgeTileCollide 读取。
 * The row is read like TileRect's, without its x and y: rows, cols, tile width, tile height, then the
 * tile values row by row (tile (row, col) at row*cols + col).
 */
public class TileData extends BaseElement {
	private short mRows;
	private short mCols;
	private short mTileW;
	private short mTileH;
	private short[] mTileData;

	public TileData(short pageId, short rowId) {
		super(BaseConstants.ClassId.TILE_DATA, pageId, rowId);
	}

	@Override
	protected final void initAction() {
		AllUseData data = super.getSelfData();
		int id = 0;
		mRows = data.getShort(id++);
		mCols = data.getShort(id++);
		mTileW = data.getShort(id++);
		mTileH = data.getShort(id++);
		mTileData = data.getShortArray(id++);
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

	public final short[] getTileData() {
		return mTileData;
	}

	/** 地图总宽高（像素） */
	public final int getW() {
		return mCols * mTileW;
	}

	public final int getH() {
		return mRows * mTileH;
	}

	/** 第 row 行 col 列的值，出界为 -128 */
	public final short getTile(int row, int col) {
		if (row < 0 || col < 0 || row >= mRows || col >= mCols) {
			return -128;
		}
		return mTileData[row * mCols + col];
	}

	@Override
	public void onDestroy() {
		mTileData = null;
		super.onDestroy();
	}
}
