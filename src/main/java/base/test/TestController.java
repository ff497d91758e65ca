/*
 * Reads the debug overlay settings from packed data and applies them while frames are drawn. The
 * constructor reads one record field by field: rectangle styles, overlay views, a slow-frame
 * limit, a gc interval, memory watchers and a tile colour table. It then takes one system memory
 * snapshot. Each frame, draw passes the controller itself to every view, so views can read that
 * snapshot, and it may trigger a gc. Elements are tracked only while memory watchers exist, and
 * saveAndPrintDeference hands that list to each watcher.
 */
package base.test;

import android.app.ActivityManager;

import base.data.AllUseData;
import base.obj.BaseElement;
import base.platform.draw.MyGraphics;
import base.platform.tools.BaseSystem;
import base.platform.tools.Tools;

import java.util.ArrayList;

/**控制测试类*/
public final class TestController
{
	//用于取得两次画面执行时的间隔画面数
	private int mPreFrameTime=-128;
	
	//存储矩形的显示信息
	private TestRect[] mViewRect=null;
	
	//画面卡顿界定时间，单位毫秒
	private int mSlowTime;
	/**调用多少次draw后自动执行一次gc*/
	private short mGcDisTime;
	
	/**监听瓦片值变量*/
	private short[] mTileValues;
	
	/**瓦片值颜色*/
	private int[] mTileColors;
	
	/**默认瓦片颜色*/
	private int mDefaultTileColor;
	
	/**调用draw函数总次数*/
	private int mWholeTime;
	
	/**活动管理器*/
	private ActivityManager mActivityManager;
	
	/**内存信息*/
	private ActivityManager.MemoryInfo mMemoryInfo;
	
	/**需要监视的类型数组*/
	private TestSaveMemoryItem[] mMemoryWatchers;

	/**所有需要监控的对象的集合*/
	private ArrayList<TestMemoryItem> mAllElementList;
	
	/**显示对象数组*/
	private TestView[] mTestObjList;
	
	/**初始化监听控制对象
	 * @param tc base.data
	 */
	public TestController(AllUseData[] tc)
	{
		// p walks the fields of dd in sequence, so the reads below must keep the exact order the
		// record was written in; moving one read shifts every later field.
		int p=0;
		// tc[0] entry 0 is the settings record; tc[2] holds rectangle records and tc[1] view
		// records, both picked by indices stored in the settings.
		AllUseData dd=tc[0].getAllUseData(0);
		mViewRect=null;
		mTileValues=null;
		mMemoryWatchers=null;
		mAllElementList=null;
		mTestObjList=null;
		
		//在mTestObjList属性赋值前调用
		initViewRect(dd.getByteArray(p++),tc[2]);

		//控制界面显示对象
		initContentView(dd.getShortArray(p++),tc[1]);
		
		mSlowTime=dd.getInt(p++);
		
		mGcDisTime=dd.getShort(p++);

		// Each row gives the two values for one watcher; a null array leaves watching off, so
		// addToAllElements and saveAndPrintDeference do nothing.
		initMemoryWatch(dd.getShortArray2(p++));

		// Tile values and colours are paired by index, so both arrays must list entries in the
		// same order.
		mTileValues=dd.getShortArray(p++);
		mTileColors=dd.getIntArray(p++);
		mDefaultTileColor=dd.getInt(p++);
		
		mWholeTime=0;
		// The memory info is filled once here; views showing free physical memory read this same
		// object through getMemoryInfo.
		mActivityManager=(ActivityManager)Tools.getActivity().getSystemService(Tools.getActivity().ACTIVITY_SERVICE);
		mMemoryInfo=new ActivityManager.MemoryInfo();
		mActivityManager.getMemoryInfo(mMemoryInfo);
	}
	
	/**初始化内存监视数组*/
	private final void initMemoryWatch(short[][] dt)
	{
		mMemoryWatchers=null;
		mAllElementList=null;
		if(dt!=null)
		{
			mMemoryWatchers=new TestSaveMemoryItem[dt.length];
			for(int i=0;i<dt.length;i++)
			{
				mMemoryWatchers[i]=new TestSaveMemoryItem(dt[i][0],dt[i][1]);
			}
		}
	}
	
	/**初始化矩形角标*/
	private final void initViewRect(byte[] dt,AllUseData cd)
	{
		mViewRect=null;
		if(dt!=null)
		{
			mViewRect=new TestRect[dt.length];
			for(int i=0;i<mViewRect.length;i++)
			{
				// Each byte is an entry index into cd, so rectangles follow the order of dt, not
				// of cd.
				mViewRect[i]=new TestRect(cd.getAllUseData(dt[i]));
			}
		}
	}
	
	/**初始化显示对象数组*/
	private final void initContentView(short[] dc,AllUseData cd)
	{
		mTestObjList=null;
		// Views are built only when both inputs exist and cd has at least one entry; otherwise
		// draw returns at once and gc counting never advances.
		if(dc!=null && cd!=null && cd.getLength()>=1)
		{
			mTestObjList=new TestView[dc.length];
			for(int i=0;i<mTestObjList.length;i++)
			{
				mTestObjList[i]=new TestView(cd.getAllUseData(dc[i]));
			}
		}
	}
	
	public final int getSlowTime()
	{
		return mSlowTime;
	}
	
	public final void setPreFrameTime(int f)
	{
		mPreFrameTime=f;
	}
	
	public final int getPreFrameTime()
	{
		return mPreFrameTime;
	}
	
	/**
	 * Returns the colour of the first rectangle whose type equals t, or 0 when none matches or no
	 * rectangles exist.
	 */
	public final int getDrawRectColor(int t)
	{
		if(mViewRect!=null)
		{
			for(int i=0;i<mViewRect.length;i++)
			{
				if(mViewRect[i].getType()==t)
				{
					return mViewRect[i].getColor();
				}
			}
		}
		return 0;
	}
	
	public final short[] getDrawRectThick(int t)
	{
		if(mViewRect!=null)
		{
			for(int i=0;i<mViewRect.length;i++)
			{
				if(mViewRect[i].getType()==t)
				{
					return mViewRect[i].getRectThick();
				}
			}
		}
		return null;
	}
	
	/**
	 * Example: values {3,7} with colours {A,B}: v=7 gives B, v=5 gives the default colour; with no
	 * tile values at all the result is 0, not the default.
	 */
	public final int getDrawTileColor(int v)
	{
		if(mTileValues==null)
		{
			return 0;
		}
		for(int i=0;i<mTileValues.length;i++)
		{
			if(mTileValues[i]==v)
			{
				return mTileColors[i];
			}
		}
		return mDefaultTileColor;
	}
	
	public final boolean needWatch()
	{
		return mMemoryWatchers!=null;
	}

	/**添加元素
	 * @param p 这个参数为空，或者没有监视任何项，则不执行添加操作
	 */
	public final void addToAllElements(BaseElement p)
	{
		if(p==null || mMemoryWatchers==null)
		{
			return;
		}
		if(mAllElementList==null)
		{
			mAllElementList=new ArrayList<TestMemoryItem>();
		}
		// The identity lookup keeps one wrapper per element even when it is added repeatedly.
		if(indexOfElement(p)<0)
		{
			mAllElementList.add(new TestMemoryItem(p,null));
		}
	}
	
	/**删除所有元素中的指定元素*/
	public final void removeFromAllElements(BaseElement p)
	{
		// Without a list nothing was ever added, and indexOfElement needs a non-null list.
		if(mAllElementList!=null)
		{
			int i=indexOfElement(p);
			if(i>=0)
			{
				mAllElementList.remove(i);
			}
		}
	}

	/** The list holds wrappers, so an element is found by the object each one refers to; -1 when absent. */
	private int indexOfElement(BaseElement p)
	{
		for(int i=0;i<mAllElementList.size();i++)
		{
			if(mAllElementList.get(i).get()==p)
			{
				return i;
			}
		}
		return -1;
	}

	/**将指定的类型取差值打印*/
	public final void saveAndPrintDeference(BaseElement p)
	{
		if(mMemoryWatchers==null)
		{
			return;
		}
		for(int i=0;i<mMemoryWatchers.length;i++)
		{
			// The list may still be null here when no element has been added yet.
			mMemoryWatchers[i].doSave(p,mAllElementList);
		}
	}
	
	public final ActivityManager getActivityManager()
	{
		return mActivityManager;
	}
	
	public final ActivityManager.MemoryInfo getMemoryInfo()
	{
		return mMemoryInfo;
	}
	
	/**绘图函数里调用，绘制对象*/
	public final void draw(MyGraphics g)
	{
		if(mTestObjList==null)
		{
			return;
		}
		for(int i=0;i<mTestObjList.length;i++)
		{
			mTestObjList[i].draw(this,g);
		}
		if(mGcDisTime>0)
		{
			mWholeTime++;
			// Collects on the call before each multiple: with mGcDisTime 3 the gc runs on draw
			// calls 2, 5, 8; with 1 it runs on every call.
			if(mWholeTime%mGcDisTime==mGcDisTime-1)
			{
				BaseSystem.doGc();
			}
		}
	}
}
