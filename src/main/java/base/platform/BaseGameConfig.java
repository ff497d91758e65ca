/*
 * Holds the game framework's configuration, which it reads once from a nested AllUseData record.
 * The record supplies the class paths for the registries and global data as strings, the entrance
 * and navigation tables as short arrays, and the resource and edit page numbers as shorts. The
 * constructor fills the fields from fixed slots in a set order. The final getters then return
 * these values unchanged, and the array getters hand out the stored arrays themselves. onDestroy
 * nulls part of this state.
 */
package base.platform;

import base.data.AllUseData;

/**游戏配置类，主要提供游戏页框架的配置信息，如各个页面路径，全局数据路径，数据注册包路径，
* 资源管理页，编辑页等页信息和其它一些框架信息。
* */
public class BaseGameConfig {
	
	/** 所有数据注册表的路径 */
	private String mRegistryPath;       
	/** 事件注册表的路径 */
	private String mEventsPath;         
	/** 数据实例的注册表的路径 */ 
	private String mObjPath;            
	/** 存放整形全局数据的类的路径 */ 
	private String mIntGlobalDataPath;
	/** 存放整形数组全局数据的类的路径 */ 
	private String mIntArrayGlobalDataPath;  
	/** 存放长整形全局数据的类的路径 */
	private String mLongGlobalDataPath;          
	/** 存放字符串全局数据的类的路径 */
	private String mStringGlobalDataPath;       
	/** 存放网络全局数据的类的路径 */ 
	private String mNetGlobalDataPath; 
	/** 计算类注册表的路径 */
	private String mCaculatePath;
	/** 网络数据注册器 */
	private String mNetworkDataRegistryPage;
	/** 游戏启动的时候进入的第一个入口界面的页和id */
	private short[] mEntranceWindowPageAndId;
	/** 每个界面的返回界面的页和id */
	private short[][] mBackButtonPageAndIdList;
	/** 配置每个界面的跳转界面 */
	private short[][] mCallingPageAndIdList;
	/** 配置每个界面的跳转回调界面 */
	private short[][] mCallBackPageAndIdList;
	
	/** 图片资源管理页 */
	private short mImageResPage;
	/** 字符串资源管理页 */
	private short mStringResPage;
	/** 字体管理页 */
	private short mFontPage;
	/** 线条管理页 */
	private short mStokePage;
	/** 背景音乐管理页 */
	private short mMusicPage;
	/** 音效管理页 */
	private short mSoundEffectPage;
	/** 编辑页 */
	private short mEditPage;	
	
	/**
	 * Reads only the first child record (index 0) of the given data; anything else in baseRmgConf
	 * is ignored here.
	 */
	public BaseGameConfig(AllUseData baseRmgConf) {
		
		AllUseData objRmgConf = baseRmgConf.getAllUseData(0);
		// A running slot counter. Slots 0–9 are strings, slot 10 is the entrance short array,
		// slots 11–13 are two-dimensional short arrays, and slots 14–20 are shorts. The record
		// must therefore hold 21 values in exactly this order and type. Inserting or reordering a
		// line shifts every later slot, so each later field would read its neighbour's value.
		int index = 0;
		mRegistryPath = objRmgConf.getString(index++);
		mEventsPath = objRmgConf.getString(index++);
		mObjPath =  objRmgConf.getString(index++);
		mIntGlobalDataPath = objRmgConf.getString(index++);
		mIntArrayGlobalDataPath = objRmgConf.getString(index++);
		mLongGlobalDataPath = objRmgConf.getString(index++);
		mStringGlobalDataPath =  objRmgConf.getString(index++);
		mNetGlobalDataPath = objRmgConf.getString(index++);
		mCaculatePath = objRmgConf.getString(index++);
		mNetworkDataRegistryPage = objRmgConf.getString(index++);
		// Slot 10. The assignments after it move from strings to arrays, so a source record with
		// fewer than ten strings before this point shifts every later value into the wrong field.
		mEntranceWindowPageAndId = objRmgConf.getShortArray(index++);
		mBackButtonPageAndIdList = objRmgConf.getShortArray2(index++);
		mCallingPageAndIdList = objRmgConf.getShortArray2(index++);
		mCallBackPageAndIdList = objRmgConf.getShortArray2(index++);
		// Slots 14–20 hold the page numbers in this order: image, string, font, stroke, music,
		// sound effect and edit.
		mImageResPage = objRmgConf.getShort(index++);
		mStringResPage =objRmgConf.getShort(index++);
		mFontPage = objRmgConf.getShort(index++);
		mStokePage = objRmgConf.getShort(index++);
		mMusicPage = objRmgConf.getShort(index++);
		mSoundEffectPage = objRmgConf.getShort(index++);
		mEditPage = objRmgConf.getShort(index++);
		
	}
	
	public final String getTotalRegistryPath(){
		return mRegistryPath;
	}
	
	public final short getEditPage() {
		return mEditPage;
	}
	
	public final String getNetwordDataRegistry(){
		return mNetworkDataRegistryPage;
	}
	
	public final String getEventRegistryPath(){
		return mEventsPath;
	}
	
	public final String getObjRegistryPath(){
		return mObjPath;
	}
	
	public final String getCaculateRegistryPath(){
		return mCaculatePath;
	}
	
	public final String getIntGlobalDataPath(){
		return mIntGlobalDataPath;
	}
	
	public final String getLongGlobalDataPath(){
		return mLongGlobalDataPath;
	}
	
	public final String getIntArrayGlobalDataPath(){
		return mIntArrayGlobalDataPath;
	}
	
	public final String getStringGlobalDataPath(){
		return mStringGlobalDataPath;
	}
	
	public final String getNetGlobalDataPath(){
		return mNetGlobalDataPath;
	}
	
	public final short getFontPage(){
		return mFontPage;
	}
	
	public final short getStrokePage(){
		return mStokePage;
	}
	
	public final short getImageResPage(){
		return mImageResPage;
	}
	
	public final short getStringResPage(){
		return mStringResPage;
	}
	
	public final short getMusicPage(){
		return mMusicPage;
	}
	
	public final short getSoundEffectPage(){
		return mSoundEffectPage;
	}
	
	/**
	 * Returns the stored array, not a copy, so writes made by a caller change this configuration's
	 * entrance entry for every later reader.
	 */
	public final short[] getEntranceView(){
		return mEntranceWindowPageAndId;
	}
	
	public final short[][] getBackWindowPageAndId(){
		return mBackButtonPageAndIdList;
	}
	
	public final short[][] getCallingPageAndId(){
		return mCallingPageAndIdList;
	}
	
	public final short[][] getCallBackPageAndId(){
		return mCallBackPageAndIdList;
	}
	
	/**
	 * Nulls the first five path strings and all four navigation arrays, and their getters return
	 * null afterwards. The long, string, net, calculation and network-registry paths and the short
	 * page numbers keep their values.
	 */
	public final void onDestroy(){
		mRegistryPath = null;
		mEventsPath = null;
		mObjPath = null;
		mIntGlobalDataPath = null;
		mIntArrayGlobalDataPath = null;
		mEntranceWindowPageAndId = null;
		mBackButtonPageAndIdList = null;
		mCallingPageAndIdList = null;
		mCallBackPageAndIdList = null;
	}
}
