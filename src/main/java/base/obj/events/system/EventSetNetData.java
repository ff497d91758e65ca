/*
 * Builds a JSON object from a string taken from the source and loads it into the network data
 * object mTargetNetId. Only type 0 acts; other types just log and return mReturnValue.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.data.save_data.NetworkBaseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置网络数据所使用的事件，目前支持以JSONObject方式
 */
public class EventSetNetData extends BaseEvent {

    private byte mType;
    private int[] mSourceParam;
    private short mTargetNetId;

    public EventSetNetData(short pageId, short rowId) {
        super(ClassId.EVENT_SET_NET_DATA, pageId, rowId);
    }

    protected void initAction(AllUseData aData) {
        int count = 0;
        mType = aData.getByte(count++);
        mSourceParam = aData.getIntArray(count++);
        mTargetNetId = aData.getShort(count++);
        super.initReturn(aData.getByte(count++));
    }

    public final int doEvent(BaseObj aSource) {

        Tools.println("EventSetNetData doEvent " + mRowId + " " + mType);
        switch (mType) {
        case 0:
            // The string is resolved from the source through mSourceParam, with a fixed 0 as the
            // second argument.
            String json = Tools.getCtrl().getString(aSource, 0, mSourceParam);
            JSONObject js = null;
            // Invalid JSON prints the stack trace and leaves js null, and that null is still
            // passed to setDataByJson.
            try {
                js = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NetworkBaseData netData = Tools.getCtrl().getNetBaseData(
                    mTargetNetId);
            netData.setDataByJson(js);
            break;
        }
        return mReturnValue;
    }
}
