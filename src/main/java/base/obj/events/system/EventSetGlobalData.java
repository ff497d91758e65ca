/*
 * Computes one value from the source and its params, then sets it on, or adds it to, a global int
 * or one element of a global int array, and can save that global afterwards. The last column of
 * the row becomes the return value.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.data.save_data.IntArrayGlobalData;
import base.data.save_data.IntGlobalData;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants.ClassId;
import base.platform.BaseConstants.ParamType;
import base.platform.BaseConstants.SetOrAdd;
import base.platform.tools.Tools;

/**
 * 将source与相关对象身上的某个同种类型的数据保存到接种种类型的全局数据中
 */
public class EventSetGlobalData extends BaseEvent {

   private static final byte NOT_SAVE_AFTER_EVENT = 0;
   private static final byte DO_SAVE_AFTER_EVENT = 1;

   /**
    * Layout: [0] is the param type, [1] the global id, and [2] the array index, which only the
    * array type reads.
    */
   private short[] mParamTypeAndId;
   private byte mSetType;
   private int[] mParam;
   private byte mSaveType;

   public EventSetGlobalData(short pageId, short rowId) {
      super(ClassId.EVENT_SET_GLOBAL_VALUE, pageId, rowId);
   }

   protected final void initAction(AllUseData aData) {
      int count = 0;
      mParamTypeAndId = aData.getShortArray(count++);
      mSetType = aData.getByte(count++);
      mParam = aData.getIntArray(count++);
      mSaveType = aData.getByte(count++);
      super.initReturn(aData.getByte(count++));
   }

   public final int doEvent(BaseObj aSource) {

      // The value is computed even when the param type matches neither branch.
      int destValue = Tools.getCtrl().getValue(aSource, mParam);

      if (mParamTypeAndId[0] == ParamType.GLOBAL_INT_PARAM) {
         IntGlobalData aData = Tools.getCtrl().getGlobalIntData(
               mParamTypeAndId[1]);
         // A set type other than SET or ADD leaves the data unchanged, but the save below can
         // still run.
         if (mSetType == SetOrAdd.SET)
            aData.setValue(destValue);
         else if (mSetType == SetOrAdd.ADD)
            aData.addValue(destValue);
      } else if (mParamTypeAndId[0] == ParamType.GLOBAL_INT_ARRAY_PARAM) {
         IntArrayGlobalData aData = Tools.getCtrl().getGlobalIntArrayData(
               mParamTypeAndId[1]);
         if (mSetType == SetOrAdd.SET)
            aData.setValue(mParamTypeAndId[2], destValue);
         else if (mSetType == SetOrAdd.ADD)
            aData.addValue(mParamTypeAndId[2], destValue);
      }
      // 设定是否进行数据存储操作
      if (mSaveType == DO_SAVE_AFTER_EVENT) {
         // The save is keyed by param type and global id; any save type other than 1 skips it.
         Tools.getCtrl().doSave(mParamTypeAndId[0], mParamTypeAndId[1]);
      }
      return mReturnValue;
   }
}
