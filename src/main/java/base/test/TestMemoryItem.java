/*
 * Holds a BaseElement weakly and enqueues the reference once it is collected, so watch lists can
 * drop dead entries.
 */
package base.test;

import base.obj.BaseElement;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * 内存监视中的一个元素：弱引用，元素被回收后 get() 为 null，所以 TestSaveMemoryItem 数到的都是仍在内存中的元素。
 */
public class TestMemoryItem extends WeakReference<BaseElement> {
	public TestMemoryItem(BaseElement e, ReferenceQueue<? super BaseElement> q){
		super(e, q);
	}
}
