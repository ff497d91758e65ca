/*
 * Computes a list of target points from the object's values and gives it to the object, optionally
 * also setting which point is current.
 */
package base.obj.events;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 设置对象的目标点列表和当前目标点序号（LogicTargetPointsMove 依次移向这些点）
 */
public class EventSetTargetPoints extends BaseEvent {
	private int[][][] mPoints;				// 每个点 {x 的取值参数, y 的取值参数}，空为不用目标点
	private int[] mIndexParam;				// 当前目标点序号，空为 0

	public EventSetTargetPoints(short pageId, short rowId) {
		super(ClassId.EVENT_SET_TARGET_POINTS, pageId, rowId);
	}

	protected final void initAction(AllUseData data) {
		int idx = 0;
		mPoints = data.getIntArray3(idx++);
		mIndexParam = data.getIntArray(idx++);
		super.initReturn(data.getByte(idx++));
	}

	public final int doEvent(BaseObj obj) {
		int[][] points = null;
		if (mPoints != null) {
			// Points are evaluated afresh on each run, e.g. two configured points give {{x0, y0},
			// {x1, y1}}.
			points = new int[mPoints.length][2];
			for (int i = 0; i < points.length; i++) {
				points[i][0] = Tools.getCtrl().getValue(obj, mPoints[i][0]);
				points[i][1] = Tools.getCtrl().getValue(obj, mPoints[i][1]);
			}
		}
		// Set even when null, replacing any earlier points.
		obj.setTargetXYList(points);
		// With no index parameter, setTargetIndex is not called and the object's current index
		// stays as it was.
		if (mIndexParam != null) {
			obj.setTargetIndex(Tools.getCtrl().getValue(obj, mIndexParam));
		}
		return mReturnValue;
	}
}
