/*
 * Holds a record layout read from table data, then fills it from JSON. Each entry's sub-row gives
 * a key name in slot 0, a type array in slot 1 and a default in slot 2. setDataByJson looks up
 * each key by type, and for nested arrays it copies a template record through the copy constructor
 * and fills each copy recursively. Contents are then read back by index with casting getters.
 */
package base.data.save_data;

import base.data.AllUseData;
import base.platform.BaseConstants;
import base.platform.tools.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 转接网络的数据
 */

public class NetworkBaseData {
	private String[] mSign;
	private int[][] mDataType;
	private Object[] mContents;

	public NetworkBaseData(AllUseData aData) {
		mSign = new String[aData.getLength()];
		mDataType = new int[mSign.length][];
		mContents = new Object[mSign.length];

		for (int i = 0; i < mSign.length; i++) {
			AllUseData data_temp = aData.getAllUseData(i);
			mSign[i] = data_temp.getString(0);

			Tools.println("NetworkBaseData " + i + " " + mSign[i] + " " + data_temp.getLength() + " ");

			mDataType[i] = data_temp.getIntArray(1);

			// Only the first element of the type array picks the kind. String and int entries get
			// a default; any other kind stays null until setDataByJson fills it.
			switch (mDataType[i][0]) {
				case BaseConstants.Excel.DATA_TYPE_STRING: {
					mContents[i] = data_temp.getString(2);
					break;
				}
				case BaseConstants.Excel.DATA_TYPE_INT: {
					// The default is always stored as text, so int defaults are parsed here: "12"
					// becomes 12.
					mContents[i] = Integer.parseInt(data_temp.getString(2));
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	public NetworkBaseData(NetworkBaseData oData) {
		mSign = new String[oData.mSign.length];
		mDataType = new int[mSign.length][];
		mContents = new Object[mSign.length];

		for (int i = 0; i < mSign.length; i++) {
			mSign[i] = new String(oData.mSign[i]);

			// Type arrays are shared between the copy and its source, not copied.
			mDataType[i] = oData.mDataType[i];

			switch (mDataType[i][0]) {
				case BaseConstants.Excel.DATA_TYPE_STRING: {
					mContents[i] = new String((String) oData.mContents[i]);
					break;
				}
				case BaseConstants.Excel.DATA_TYPE_INT: {
					mContents[i] = new Integer((int) oData.mContents[i]);
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	public final void setDataByJson(JSONObject obj){

		// One try covers the whole loop: the first missing or wrongly typed key stops it, keeping
		// the values already set and leaving later entries unchanged.
		try {
			for (int i = 0; i < mSign.length; i++) {
				switch (mDataType[i][0]) {
					case BaseConstants.Excel.DATA_TYPE_STRING: {
						mContents[i] = obj.getString(mSign[i]);
						break;
					}
					case BaseConstants.Excel.DATA_TYPE_INT: {
						mContents[i] = obj.getInt(mSign[i]);
						break;
					}
					case BaseConstants.Excel.DATA_TYPE_NET_DATA_ARRAY: {
						JSONArray array = obj.getJSONArray(mSign[i]);
						int length = array.length();
						NetworkBaseData[] data_temp = new NetworkBaseData[length];
						for (int j = 0; j < length; j++) {
							JSONObject newObj = array.getJSONObject(j);
							// The second type element is passed to getNetBaseData to pick a
							// template. Each array element copies that template before filling it,
							// so the template itself is never overwritten.
							data_temp[j] = new NetworkBaseData(Tools.getCtrl().getNetBaseData(mDataType[i][1]));
							data_temp[j].setDataByJson(newObj);
						}

						mContents[i] = data_temp;

						Tools.println("");

						break;
					}
					default: {
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public final int getParamLength() {
		return mSign.length;
	}

	public final String getSign(int idx) {
		return mSign[idx];
	}

	public final String getParamString(int idx) {
		return (String) mContents[idx];
	}

	public final int getParamInt(int idx) {
		// The stored Object must be an Integer; the cast unboxes it.
		return (int) mContents[idx];
	}

	public final NetworkBaseData getParamNetData(int idx) {
		return (NetworkBaseData) mContents[idx];
	}

	public final NetworkBaseData[] getParamNetDataArray(int idx){
		return (NetworkBaseData[]) mContents[idx];
	}

	public final Object getParam(int idx) {
		return mContents[idx];
	}
}
