package base.obj.events.system;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.Tools;

/**
 * Runs a list of events on one of THREAD_NUM slots, picked by mThreadId.
 */
public class EventNewThreadEvent extends BaseEvent implements Runnable {

   private static Thread[] mThreads;
   private static boolean[] mIsThreadRun;

   private BaseEvent[] mEvents;
   private BaseObj mEventOwner;
   private byte mThreadId;

   public EventNewThreadEvent(short pageId, short rowId) {
      super(ClassId.EVENT_NEW_THREAD, pageId, rowId);
      // The slot arrays are static. The first instance creates them and every instance shares
      // them.
      if (mThreads == null) {
         mThreads = new Thread[BaseConstants.BaseConfig.THREAD_NUM];
         mIsThreadRun = new boolean[mThreads.length];
         for (int i = 0; i < mThreads.length; i++) {
            mThreads[i] = null;
            mIsThreadRun[i] = false;
         }
      }
   }

   protected void initAction(AllUseData aData) {
      int count = 0;
      // Must be in 0..THREAD_NUM-1.
      mThreadId = aData.getByte(count++);
      mEvents = Tools.getCtrl().getEvents(aData.getShortArray2(count++));
   }

   public final int doEvent(BaseObj aSource) {

      // The slot is read and changed under the lock that run takes to free it, so a thread that
      // is ending never leaves a started thread in a slot marked idle.
      if (mEvents != null) synchronized (mThreads) {
         if (mThreads[mThreadId] == null)
            mThreads[mThreadId] = new Thread(this);
         mEventOwner = aSource;
         // 如果线程未运行状态，则让线程执行
         if (!mIsThreadRun[mThreadId]) {
            mIsThreadRun[mThreadId] = true;
            mThreads[mThreadId].start();
         }
         // 如果正在运行状态，则先停止运行再使运行
         else {
            mIsThreadRun[mThreadId] = true;
            mThreads[mThreadId].interrupt();
            mThreads[mThreadId] = null;
            mThreads[mThreadId] = new Thread(this);
            mThreads[mThreadId].start();
         }
      }
      return mReturnValue;
   }

   /**
    * Once the events finish, the slot is marked idle and emptied, unless a later doEvent has
    * already given it a new thread.
    */
   public void run() {
      Tools.doEvent(mEventOwner, mEvents);
      synchronized (mThreads) {
         if (mThreads[mThreadId] != Thread.currentThread())
            return;
         mIsThreadRun[mThreadId] = false;
         mThreads[mThreadId].interrupt();
         mThreads[mThreadId] = null;
      }
   }
}
