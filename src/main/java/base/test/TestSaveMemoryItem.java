/*
 * Forces a GC, then counts the surviving watched elements that match one class id and page. It
 * prunes collected entries from the shared list and logs the change since this item's last call.
 */
package base.test;

import base.obj.BaseElement;
import base.platform.tools.BaseSystem;
import base.platform.tools.Tools;

import java.util.ArrayList;

/**
 * 内存监视的一行 {类型id, 页id}：数出仍在内存中的该类型元素（页id 为 -128 时不限页），打印数目和与上一次的差。
 */
public class TestSaveMemoryItem {
	private short mClassId;
	private short mPageId;
	private int mPreCount;

	public TestSaveMemoryItem(short classId, short pageId){
		mClassId = classId;
		mPageId = pageId;
	}

	public final void doSave(BaseElement p, ArrayList<TestMemoryItem> list){
		BaseSystem.doGc();
		int count = 0;
		// Walks backwards so that removing index i never shifts unvisited entries. A null list
		// starts at -1, so the loop does not run.
		for(int i = list == null ? -1 : list.size() - 1; i >= 0; i--){
			BaseElement e = list.get(i).get();
			if(e == null){
				// 已被回收的元素不再监视
				list.remove(i);
			}
			else if(e.getClassId() == mClassId && (mPageId == -128 || e.getPageId() == mPageId)){
				count++;
			}
		}
		Tools.println("memory watch " + (p == null ? "" : p.getPageId() + "_" + p.getRowId() + " ") + "class " + mClassId + " page " + mPageId + " : " + count + " (" + (count - mPreCount) + ")");
		// The first call compares against 0: if 5 elements are live, the log shows "5 (5)".
		mPreCount = count;
	}
}
