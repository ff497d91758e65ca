/*
 * Tests whether an object, moved one step in a configured direction, would overlap a solid tile in
 * another object's tile map. The position is taken relative to the map object, shifted by the
 * step, then widened to the object's map-collide area. A hit runs the hit events, and a miss
 * returns 0.
 */
package base.obj.events;

import base.data.AllUseData;
import base.data.TileData;
import base.obj.BaseObj;
import base.obj.area.BaseArea;
import base.platform.BaseConstants.AreaType;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.CollideDirction;
import base.platform.tools.Tools;

/**
 * 判断对象向某方向走一步后，它的地图碰撞区（AreaType.MAP_COLLIDE_AREA，没有时为它的位置点）
 * 是否碰到地图块（值 >= 1）或走出地图；碰到时执行事件并返回设定值，没碰到返回 0
 */
public class EventObjJudgeTileCollide extends BaseEvent {
	private int[][] mRelationParams;		// 找到带地图块数据的对象，空为自身
	private byte mDirection;				// CollideDirction
	private int[] mStepParam;				// 一步的距离
	private BaseEvent[] mHitEvents;

	public EventObjJudgeTileCollide(short pageId, short rowId) {
		super(ClassId.EVENT_OBJ_JUDGE_TILE_COLLIDE, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mRelationParams = data.getIntArray2(idx++);
		mDirection = data.getByte(idx++);
		mStepParam = data.getIntArray(idx++);
		mHitEvents = Tools.getCtrl().getEvents(data.getShortArray2(idx++));
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		BaseObj mapObj = getRelationObj(obj, mRelationParams);
		TileData tile = mapObj == null ? null : mapObj.getTileData();
		// With no map object or no tile data there is nothing to test, so the result is 0 and no
		// events run.
		if (tile == null) {
			return 0;
		}
		// The next position, relative to the map object.
		int x = obj.getViewX() - mapObj.getViewX();
		int y = obj.getViewY() - mapObj.getViewY();
		int step = Tools.getCtrl().getValue(obj, mStepParam);
		// Any other direction value leaves the position unshifted, so the current spot is tested.
		switch (mDirection) {
		case CollideDirction.LEFE:
			x -= step;
			break;
		case CollideDirction.RIGHT:
			x += step;
			break;
		case CollideDirction.UP:
			y -= step;
			break;
		case CollideDirction.DOWN:
			y += step;
			break;
		}
		// Without a map-collide area the object is tested as a single 1x1 point.
		int w = 1, h = 1;
		BaseArea area = obj.getCurStateAreaByType(AreaType.MAP_COLLIDE_AREA);
		if (area != null) {
			x += area.getLeft();
			y += area.getTop();
			w = area.getW();
			h = area.getH();
		}
		boolean hit = false;
		// floorDiv keeps negative positions in the right cell: x = -1 with 16-pixel tiles gives
		// column -1, where plain division would give 0. The last cell uses x + w - 1 so an area
		// ending on a tile edge stays out of the next tile, e.g. x = 0, w = 16 covers only column
		// 0.
		int lastRow = Math.floorDiv(y + h - 1, tile.getTileH());
		int lastCol = Math.floorDiv(x + w - 1, tile.getTileW());
		// Both loop conditions test !hit, so the scan of rows and columns stops at the first hit
		// cell.
		for (int row = Math.floorDiv(y, tile.getTileH()); !hit && row <= lastRow; row++) {
			for (int col = Math.floorDiv(x, tile.getTileW()); !hit && col <= lastCol; col++) {
				int value = tile.getTile(row, col);
				// -128 lies outside the map.
				hit = value >= 1 || value == -128;
			}
		}
		if (!hit) {
			return 0;
		}
		int returnType = Tools.doEvent(obj, mHitEvents);
		// Hit events can raise the result above the configured return value but never lower it.
		return returnType > mReturnValue ? returnType : mReturnValue;
	}
}
