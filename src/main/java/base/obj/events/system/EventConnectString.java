/*
 * Builds one string and stores it in the target variable. It begins with a start string, followed
 * by pieces that are either a stored string (type 0) or every param of a network data record (type
 * 1). The pieces are separated by the connect flag and closed by the end flag. initAction loads
 * these params from positions 0 to 6.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.data.save_data.NetworkBaseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * 用网络接接字符串
 */
public class EventConnectString extends BaseEvent{
//	目标字符串 可以接收最终结果
	private int[] mTargetSaveStrParam;
	/**
	 * This is the address of the string that target starts from.
	 */
	private int[] mStartStrParam;
//	连接的过程类型 ,网络属性,字符串
	private byte[] mContentType;
//	对应着连接参数所在的缓存位置
	private int[][] mStringParamList;
//	连接标识
	private int[] mConnectFlagParam;
//	结束标识
	private int[] mEndFlagParam;

	public EventConnectString(short pageId, short id) {
		super(ClassId.EVENT_CONNECT_STR, pageId, id);
	}

	@Override
	protected void initAction(AllUseData data) {
		mTargetSaveStrParam = data.getIntArray(0);
		mStartStrParam = data.getIntArray(1);
		mContentType = data.getByteArray(2);
		mStringParamList = data.getIntArray2(3);;
		mConnectFlagParam = data.getIntArray(4);
		mEndFlagParam = data.getIntArray(5);
		super.initReturn(data.getByte(6));
	}

	@Override
	public final int doEvent(BaseObj obj) {
		Tools.println("EventConnectString doEvent ");
		String start = Tools.getCtrl().getString(obj, 0, mStartStrParam);
		String connectFlag = Tools.getCtrl().getString(obj, 0, mConnectFlagParam);
		String endFlag = Tools.getCtrl().getString(obj, 0, mEndFlagParam);
		String target = start;
		for (int i = 0; i < mContentType.length; i++) {
			String temp = null;
			switch (mContentType[i]) {
				case 0:
					temp = Tools.getCtrl().getString(obj, 0, mStringParamList[i]);
					break;
				// Type 1 joins each param of the record with id mStringParamList[i][0], using
				// connectFlag. When the entry has more values, each param is prefixed by its sign
				// and by the string read from index 1 of the entry. For example, params 3 and 4
				// with no extra value and flag "," give "3,4".
				case 1: {
					NetworkBaseData nets = Tools.getCtrl().getNetBaseData((mStringParamList[i][0]));
					int length = nets.getParamLength();
					for (int j = 0; j < length; j++) {
						String content;
						if (mStringParamList[i].length > 1) {
							String save = Tools.getCtrl().getString(obj, 1, mStringParamList[i]);
							content = new StringBuilder(String.valueOf(nets
									.getSign(j))).append(save)
									.append(nets.getParam(j)).toString();
						} else {
							content = nets.getParam(j).toString();
						}
						if (temp != null) {
							temp += content;
						} else {
							temp = content;
						}
						if (j < length - 1) {
							temp += connectFlag;
						}
					}
				}
					break;
			}
			// The separator goes before a piece, from the second entry on. endFlag is added once,
			// after the last entry, when not null. Start "a", pieces "x" and "y", flag "," and end
			// ";" give "ax,y;".
			if (i != 0) {//不是第一个,前面肯定有一个连接号了
				target += connectFlag;
			}
			target += temp;
			if (i >= mContentType.length - 1
			&& endFlag != null) {//最后一个
				target += endFlag;
			}
		}
		// The full result is written once, after every piece has been added.
		Tools.getCtrl().setString(obj, 0, mTargetSaveStrParam, target);
		return mReturnValue;
	}
}
