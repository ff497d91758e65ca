package base.platform.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import base.platform.BaseActivity;
import base.platform.BaseConstants;

import java.util.ArrayList;

/**
 * rms操作
 */
public class BaseRMS
{
	
	/**基础活动对象*/
	private BaseActivity mActivity;
	
	/**是否是sd上的rms*/
	private byte mIsSD;
	
	/**Rms存储管理对象*/
	private SharedPreferences mRms;
	
	public BaseRMS(BaseActivity activity,byte isSD)
	{
		mActivity = activity;
		mIsSD = isSD;
		// Each isSD value gets its own preferences file, e.g. "TowerShooterRMS0" and
		// "TowerShooterRMS1". Mode 0 keeps the file private to the app.
		mRms = mActivity.getSharedPreferences(BaseConstants.RMS_NAME + String.valueOf(mIsSD), Context.MODE_PRIVATE);
	}
	
	/**
	 * 保存Int值
	 * @param key 键明
	 * @param value 值
	 */
	public final void saveInt(String key,int value)
	{
		Editor edit = mRms.edit();
		edit.putInt(key, value);
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		edit.commit();
	}
	
	/**
	 * 保存Long值
	 * @param key 键明
	 * @param value 值
	 */
	public final void saveLong(String key,long value)
	{
		Editor edit = mRms.edit();
		edit.putLong(key, value);
		edit.commit();
	}
	
	/**
	 * 保存Float值
	 * @param key 键明
	 * @param value 值
	 */
	public final void saveFloat(String key,float value)
	{
		Editor edit = mRms.edit();
		edit.putFloat(key, value);
		edit.commit();
	}
	
	/**
	 * 保存整型数组
	 * @param key 键明
	 * @param value 数组
	 */
	public final void saveIntArray(String key,ArrayList<Integer> value)
	{
		Editor edit = mRms.edit();
		String strContent = null;
		StringBuffer strBuf;
		
		if(value != null)
		{
			strBuf = new StringBuffer();
			int length = value.size();
			for (int i = 0; i < length; i++) 
			{
				strBuf.append(String.valueOf(value.get(i)));
				
				if(i < length - 1)
				{
					// The separator must not be a digit or a minus sign, or loadIntArray would
					// split numbers apart.
					strBuf.append(BaseConstants.BaseConfig.SEPARATED_ARRAY);
				}///if
			}///for
			
			strContent = strBuf.toString();
		}///if
		
		// A null list stores null, which SharedPreferences treats as removing the key, so
		// loadIntArray then returns null.
		edit.putString(key, strContent);
		edit.commit();
	}
	
	/**
	 * 保存字符串
	 * @param key 键明
	 * @param value 值
	 */
	public final void saveString(String key,String value)
	{
		Editor edit = mRms.edit();
		edit.putString(key, value);
		edit.commit();
	}
	
	/**
	 * 读取Int值
	 * @param key 键明
	 * @param value 无该值时的默认值
	 */
	public final int loadInt(String key,int value)
	{
		return mRms.getInt(key, value);
	}
	
	/**
	 * 读取Float值
	 * @param key 键明
	 * @param value 无该值时的默认值
	 */
	public final float loadFloat(String key,float value)
	{
		return mRms.getFloat(key, value);
	}
	
	/**
	 * 读取Long值
	 * @param key 键明
	 * @param value 无该值时的默认值
	 */
	public final long loadLong(String key,long value)
	{
		return mRms.getLong(key, value);
	}
	
	/**
	 * 读取整型数组
	 * @param key 键明
	 * @return 整型数组
	 */
	public final ArrayList<Integer> loadIntArray(String key)
	{
		ArrayList<Integer> destValue = null;
		String source = mRms.getString(key, null);
		if(source != null)
		{
			String[] destData = Tools.split(source, BaseConstants.BaseConfig.SEPARATED_ARRAY);
			destValue = new ArrayList<Integer>();
			for (int i = 0; i < destData.length; i++) 
			{
				// Any element that isn't int text throws NumberFormatException out of this method.
				destValue.add(Integer.parseInt(destData[i]));
			}///for
		}///if
		
		return destValue;
	}
	
	/**
	 * 读取字符串
	 * @param key 键明
	 * @param value 无该值时的默认值
	 */
	public final String loadString(String key,String value)
	{
		return mRms.getString(key, value);
	}
	
	/**
	 * 销毁
	 */
	public final void onDestroy()
	{
		// After this, every save and load call throws NullPointerException.
		mRms = null;
		mActivity = null;
	}

}
