package base.obj.boundle;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants.ClassId;

/**
 * Bundle that binds one object (page, row) to its owner; getBoundleObj(needCreate) of BaseBoundle
 * gives it, created when asked, as BoundleObjArray gives a list.
 */
public class BoundleObj extends BaseBoundle{

	public BoundleObj(BaseObj parent, short pageId, short rowId) {
		super(parent, ClassId.BOUNDLE_OBJ, pageId, rowId);
	}

	@Override
	public final void initAction() {
		AllUseData data = super.getSelfData();
		// The record holds one entry: the object's page and row.
		super.initDefaultObjParam(data.getShortArray(0));
	}

}
