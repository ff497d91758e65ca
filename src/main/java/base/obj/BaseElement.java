/*
 * Base of the data-driven objects that are identified by a page id and a row id into the shared
 * data tables. The constructor derives the effect page id through Tools.exchangePageId and
 * registers the object with the test controller when it is watching. It then calls the onCreate
 * hook. Both init overloads run the matching initAction hook and catch any exception.
 * doErrorDescribe turns that exception into a message naming the page, row, parent and class, and
 * sends it to the surface view. Data is read through Tools.getData(page, row), and onDestroy
 * deletes it through Tools.delData.
 */
package base.obj;

import base.data.AllUseData;
import base.platform.tools.Tools;

/**
 * 程序在运行中，主要ID为<code>pId</code>，这样的唯一id被触发「event」之后，
 * 再触发节点中所在<code>rowId</code>的若干为其他唯一id为<code>classId</code>的对象。
 */
public abstract class BaseElement {

	/**
	 * UseDatas 相对应的可控制或操作的对象上的类型ID
	 */
	protected final short mClassId;
	
	/**
	 * 表页Id，这是一张表在全测试中的唯一表页，用户自定义
	 */
	protected final short mPageId;
	/**
	 * 对应数据的行索引，所以把行索引也当成一种索引，来操作其对应的各种对象，如：必有的数据等等
	 */
	protected final short mRowId;
	
	/**
	 * 对有效编号，支持多套系统工作
	 */
	protected final short mEffectPageId;
	
	public BaseElement(short classId, short pageId, short rowId)
	{
		mClassId = classId;
		mPageId = pageId;
		mRowId = rowId;
		mEffectPageId = Tools.exchangePageId(mPageId);
		
		if (Tools.getTestCtrl() != null && Tools.getTestCtrl().needWatch())
		{
			Tools.getTestCtrl().addToAllElements(this);
		}
		
		// onCreate runs inside the superclass constructor, before a subclass constructor body
		// runs, so fields that subclass assigns after super are still unset there.
		onCreate();
	}
	
	protected void onCreate()
	{
		
	}
	
	/**
	 * @return BaseElement的classid
	 */
	public final short getClassId()
	{
		return mClassId;
	}
	
	/**
	 * @return BaseElement的页表ID
	 */
	public final short getPageId()
	{
		return mPageId;
	}
	
	/**
	 * 有效表页ID
	 * @return
	 */
	public final short getEffectPageId()
	{
		return mEffectPageId;
	}
	
	/**
	 * 对象在页中得行号
	 */
	public final short getRowId()
	{
		return mRowId;
	}
	
	/**
	 * 对象执行初始化工作，出错时记录错误描述
	 */
	public final void init()
	{
		try{
			initAction();
		}
		catch (Exception e) {
			doErrorDescribe(e, "init()");
		}
		
		
	}
	
	public final void init(AllUseData d)
	{
		try{
			initAction(d);
		}
		catch (Exception e) {
			doErrorDescribe(e, "init(AllUseData )");
		}
	}
	
	protected String getParrentErrorDescribe()
	{
		return "无父对象! ";
	}
	
	protected final void doErrorDescribe(Exception e, String methodName)
	{
		String str = "表页为:" + mPageId + "， 行数为：" + mRowId + " 的对象。 ";

		// Subclasses override getParrentErrorDescribe to describe their parent; a null return
		// leaves that part out of the message.
		String parrent = getParrentErrorDescribe();
		if (parrent != null)
		{
			str = str + parrent;
		}
		
		str = str + "类型为：" + getClass().toString() + "。  "
			  + "在执行: " + methodName + " 函数时，报错。具体如下：";
		
		// Errors are reported rather than rethrown, so init returns normally even when initAction
		// fails.
		Tools.getSurfaceView().setError(Tools.contactErrorStr(str, e));
	}
	
	/**
	 * 此时已经将真实的相关数据读入，可进行初始化 
	 */
	protected void initAction()
	{
		
	}
	
	protected  void initAction(AllUseData d)
	{	
	}
	
	public AllUseData getSelfData()
	{
		return Tools.getData(mPageId, mRowId);
	}

	/**
	 * 删除自身数据
	 */
	protected void delSelfData()
	{
		// Only the page id is passed; the row id is not part of this call.
		Tools.delData(mPageId);
	}

	/**
	 * Matching compares page id and row id only, so objects of different class ids or effect page
	 * ids with the same page and row count as the same kind.
	 */
	public final boolean isSameKindObj(BaseElement obj)
	{
		if (mPageId == obj.getPageId()
		&&	mRowId == obj.getRowId())
		{
			return true;
		}
		
		return false;
	}
	
	public final boolean isSameKindObj(short pageId, short rowId)
	{
		if (mPageId == pageId
		&&	mRowId == rowId)
		{
			return true;
		}
		
		return false;
	}
	
	public final boolean isSameKindObj(short[] data)
	{
		// data[0] is taken as the page id and data[1] as the row id; an array shorter than two
		// elements throws ArrayIndexOutOfBoundsException.
		return isSameKindObj(data[0], data[1]);
	}
	
	public void logicLast()
	{
		
	}
	
	/**
	 * Subclasses clear their own references and call this last, so the data is deleted after they
	 * finish.
	 */
	public void onDestroy(){
		delSelfData();
	}
}
