/*
 * Copies an array of network data objects into the controller's slot mTargetNetId. The source is
 * either a focus path resolved on one network data object (source type 100) or an array stored by
 * id (source type 101). Only type 1 does anything; other types just log and return mReturnValue.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.data.save_data.NetworkBaseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

public class EventSetNetArrayData extends BaseEvent {

    private byte mType;
    private byte mSourceNetDataType;
    private int[] mSourceFocusParam;
    private short mSourceId;
    private short mTargetNetId;

    public EventSetNetArrayData(short pageId, short rowId) {
        super(ClassId.EVENT_SET_NET_ARRAY_DATA, pageId, rowId);
    }

    /**
     * Columns are read in this order, and the last one sets the return value.
     */
    protected void initAction(AllUseData aData) {
        int count = 0;
        mType = aData.getByte(count++);
        mSourceNetDataType = aData.getByte(count++);
        mSourceId = aData.getShort(count++);
        mSourceFocusParam = aData.getIntArray(count++);
        mTargetNetId = aData.getShort(count++);
        super.initReturn(aData.getByte(count++));
    }

    public final int doEvent(BaseObj aSource) {
        Tools.println("EventSetNetArrayData doEvent " + mRowId + " " + mType);
        switch (mType) {
        case 1:
            // With a source type other than 100 or 101 this stays null and is still passed to
            // setNetBaseDataArray.
            NetworkBaseData[] sourceNetArrayData = null;
            if (mSourceNetDataType == 100) {
                NetworkBaseData netData = Tools.getCtrl().getNetBaseData(
                        mSourceId);
                // The focus path must resolve to a NetworkBaseData[]; any other object makes this
                // cast throw ClassCastException.
                sourceNetArrayData = (NetworkBaseData[]) Tools.getFocus(netData,
                        mSourceFocusParam);
            } else if (mSourceNetDataType == 101) {
                sourceNetArrayData = Tools.getCtrl().getNetBaseDataArray(
                        mSourceId);
            }
            Tools.getCtrl()
                    .setNetBaseDataArray(mTargetNetId, sourceNetArrayData);
            break;
        }
        return mReturnValue;
    }

}
