/*
 * Loads a tile map from the registry into an object, replacing any tile data the object held
 * before.
 */
package base.obj.events;

import base.data.AllUseData;
import base.data.TileData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 把地图块数据（注册表中 class 400 的 TileData）读入对象，EventObjJudgeTileCollide 用它判断碰撞
 */
public class EventInitTileData extends BaseEvent {
	private short[] mTileDataId;			// {注册表页, 行}

	public EventInitTileData(short pageId, short rowId) {
		super(ClassId.EVENT_INIT_TILE_DATA, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mTileDataId = data.getShortArray(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		TileData old = obj.getTileData();
		TileData tileData = (TileData) Tools.getCtrl().getElementFromRegistry(obj, mTileDataId);
		// The new data is initialised and attached before the old one is destroyed, so the object
		// never holds destroyed tile data.
		tileData.init();
		obj.setTileData(tileData);
		if (old != null) {
			old.onDestroy();
		}
		return mReturnValue;
	}
}
