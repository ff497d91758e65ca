package base.obj.draw;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants;
import base.platform.BaseConstants.ClassId;

/**
 * 空心矩形（class id 33）：只画边框的 DrawRect，边框宽度由表给出（DrawRectType.DRAW_WIDTH）。
 */
public class DrawHollowRect extends DrawRect{

	public DrawHollowRect(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.DRAW_HOLLOW_RECT, pageId, rowId);
	}

	@Override
	protected final void initAction() {
		AllUseData data = super.getSelfData();
		// The record is read in this order: width, height, colour, alpha, border width.
		int id = initSize(data);
		mRectType = BaseConstants.DrawRectType.DRAW_WIDTH;
		mThick = new short[]{ data.getShort(id++) };
		update();
	}
}
