/*
 * Runs one of three network actions picked by the event's type: checking the network state and
 * running a matching event, checking a remote version list and applying file updates, or
 * downloading one named file into the SD buffer. The version path downloads versionConfig.xls,
 * picks the version rows to apply, downloads each row's file list and passes it to
 * downLoadFileList, which swaps buffered files into the active folder. Progress is kept in the
 * shared NetworkSaveData as its error code, pending version and interrupt file index. Every file
 * name from a downloaded list is checked with isInFolder before it is used.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.data.NetworkSaveData;
import base.network.HttpUtil;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.FileUtil;
import base.platform.tools.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EventNetwork extends BaseEvent {

   /**
    * Type values: 0 checks the network, 10 checks the version, 11 downloads one file; any other
    * value does nothing and returns mReturnValue.
    */
   private static final byte TYPE_JUDGE_NETWORK_TYPE = 0;

   private static final byte TYPE_DOWNLOAD_FILE = 11;
   private static final byte TYPE_JUDGE_VERSION = 10;
   private static final String NET_TYPE_WIFI = "WIFI";

   private byte mType;
   private int[] mParam;
   /**
    * Each row is {network code, page id, row id}; the first row whose code matches selects the
    * event that runs.
    */
   private short[][] mJudgeEvent;

   public EventNetwork(short pageId, short rowId) {
      super(ClassId.EVENT_NETWORK, pageId, rowId);
   }

   /**
    * Columns are read in a fixed order (type, int params, judge table), so the data rows must use
    * the same order.
    */
   protected void initAction(AllUseData aData) {
      int count = 0;
      mType = aData.getByte(count++);
      mParam = aData.getIntArray(count++);
      mJudgeEvent = aData.getShortArray2(count++);
      Tools.println("EventNetwork init ");
   }

   public final int doEvent(BaseObj aSource) {

      NetworkSaveData netCtrl = Tools.getNetworkCtrl();
      int netType = Tools.getNetworkCtrl().getErrorCode();
      switch (mType) {
      case TYPE_JUDGE_NETWORK_TYPE:
         // The network state is read first and becomes the code: NetErrorCode 0 none, 1 connected.
         HttpUtil.getNetworkName(Tools.getActivity());
         // Re-read after the network query so the comparison uses the refreshed code, not the one
         // read before it.
         netType = netCtrl.getErrorCode();
         // A null table or no matching row falls through and returns mReturnValue; with rows
         // {{1,3,7},{0,3,8}} and code 0, the event at page 3, row 8 runs.
         if (mJudgeEvent != null)
            for (int i = 0; i < mJudgeEvent.length; i++) {
               if (mJudgeEvent[i][0] == netType) {
                  // Returns that event's result at once, so later rows are never checked.
                  return Tools.getCtrl().getEvents(aSource,
                        mJudgeEvent[i][1], mJudgeEvent[i][2]).doEvent(aSource);
               }
            }
         break;
      case TYPE_JUDGE_VERSION:
         netCtrl.clearErrorCode();
         // A negative pending version means no update is pending; after a version is fully applied
         // it is set to -128.
         float version = netCtrl.getVersion();
         float targetVersion = netCtrl.getUpdatedVersion();
         String name = "versionConfig.xls";
         InputStream input = HttpUtil.getInputStreamFromUrl(name);
         // 如果是网络版本判断，下载版本文件并更新；
         if (Tools.getNetworkCtrl().getErrorCode() == -128) {
            FileUtil.write2BufferSDFromInput(name, input);
            if (Tools.getNetworkCtrl().getErrorCode() == -128) {
               AllUseData[] versionConfigData = Tools.getExcelData(
                     Tools.getFileType(BaseConstants.BaseConfig.SD_DIS,
                           BaseConstants.SD_BUFFER_VERSION_CONFIG), name);
               if (versionConfigData != null) {
                  AllUseData verConfigList = versionConfigData[0];
                  for (int i = 0; i < verConfigList.getLength(); i++) {
                     AllUseData verConfig = versionConfigData[0]
                           .getAllUseData(i);
                     int index = 0;
                     float curVersion = verConfig.getInt(index++);
                     // With a pending version of 3, only the row for 3 is taken. With none pending
                     // and version 2, rows 2 and up pass and row 1 is skipped.
                     if (targetVersion >= 0) {
                        if (curVersion != targetVersion)
                           continue;
                     } else if (version > curVersion) {
                        continue;
                     }

                     String versionExcelName = verConfig.getString(index++);
                     // A name that resolves outside buffer/, such as "../x", skips the row.
                     if (!isInFolder(BaseConstants.BaseConfig.SD_DIR
                           + "buffer/", versionExcelName))
                        continue;
                     // The version is recorded as pending before its files download, so a failure
                     // leaves it as the only row the next run will take.
                     netCtrl.setUpdatedVersion(curVersion);
                     netCtrl.setInterruptFileIndex(0);
                     input = HttpUtil.getInputStreamFromUrl(versionExcelName);
                     FileUtil.write2BufferSDFromInput(versionExcelName, input);
                     downLoadFileList(curVersion, versionExcelName);
                     // A failed download keeps the version recorded and stops the update here.
                     if (netCtrl.getErrorCode() != -128)
                        break;
                     // Clearing the pending version to a negative value makes the next run compare
                     // by installed version again.
                     netCtrl.setUpdatedVersion(-128);
                  }
               }
            }
         }

         break;
      case TYPE_DOWNLOAD_FILE:
         // mParam[0] is a string id; the file keeps that name in the buffer, and any error stays
         // in the network control for later events.
         String fileName = Tools.getCtrl().getTotalString(mParam[0]);
         FileUtil.write2BufferSDFromInput(fileName,
               HttpUtil.getInputStreamFromUrl(fileName));
         break;
      }
      return mReturnValue;
   }

   /**
    * Two passes. The first downloads type 1 and 2 files into buffer, and stops the update at the
    * first that fails. Active files are touched only after every download has succeeded. Then the index is set to -1, each active copy is deleted,
    * and types 1 and 2 are copied back from buffer. Other types end up deleted only. Last, the
    * index is set to -2 and buffer is removed.
    */
   private final void downLoadFileList(float curVersion, String name) {
      AllUseData[] versionConfigData = Tools.getExcelData(Tools.getFileType(
            BaseConstants.BaseConfig.SD_DIS,
            BaseConstants.SD_BUFFER_VERSION_CONFIG), name);
      if (versionConfigData != null) {
         AllUseData verConfigList = versionConfigData[0];
         // These arrays run parallel to the list rows; a null name marks a row that the second
         // pass skips.
         byte[] operateTypeList = new byte[verConfigList.getLength()];
         String[] operateExcelNameList = new String[operateTypeList.length];
         for (int i = 0; i < verConfigList.getLength(); i++) {
            AllUseData verConfig = versionConfigData[0].getAllUseData(i);
            int index = 0;
            // 取操作类型及操作部分的Excel名
            operateTypeList[i] = verConfig.getByte(index++);
            operateExcelNameList[i] = verConfig.getString(index++);
            // A row is used only if its name resolves inside both active/ and buffer/; otherwise
            // both passes ignore it.
            if (!isInFolder(BaseConstants.BaseConfig.SD_DIR + "active/",
                  operateExcelNameList[i])
                  || !isInFolder(BaseConstants.BaseConfig.SD_DIR + "buffer/",
                        operateExcelNameList[i])) {
               operateExcelNameList[i] = null;
               continue;
            }
            if (operateTypeList[i] == 1
                  || operateTypeList[i] == 2) {
               // 下载文件到Buffer
               InputStream input = HttpUtil
                     .getInputStreamFromUrl(operateExcelNameList[i]);
               FileUtil.write2BufferSDFromInput(operateExcelNameList[i], input);
               // A file that failed to download leaves every active file as it was.
               if (Tools.getNetworkCtrl().getErrorCode() != -128)
                  return;
            }
         }
         // Set to -1 only after all downloads have succeeded, right before active files start to
         // change.
         Tools.getNetworkCtrl().setInterruptFileIndex(-1);
         for (int i = 0; i < operateTypeList.length; i++) {
            if (operateExcelNameList[i] == null)
               continue;
            String activeName = BaseConstants.BaseConfig.SD_DIR
                  + "active/"
                  + operateExcelNameList[i];
            String bufferName = BaseConstants.BaseConfig.SD_DIR
                  + "buffer/"
                  + operateExcelNameList[i];
            // 执行版本升级
            FileUtil.del(activeName);
            if (operateTypeList[i] == 1
                  || operateTypeList[i] == 2)
               FileUtil.copyFile(bufferName, activeName);

         }
         Tools.getNetworkCtrl().setInterruptFileIndex(-2);// 标记接口版本更新成功
         String bufferFold = BaseConstants.BaseConfig.SD_DIR
               + "buffer/";
         FileUtil.del(bufferFold);// 清空缓存
      }
   }

   /**
    * Compares canonical paths: with folder "/sd/buffer/" and name "../active/a.xls" the target is
    * "/sd/active/a.xls", which fails the prefix test. Adding the separator keeps "/sd/buffer2/x"
    * from matching "/sd/buffer". An IOException gives false.
    */
   private static boolean isInFolder(String folder, String name) {
      if (name == null)
         return false;
      try {
         String base = new File(folder).getCanonicalPath();
         String target = new File(folder + name).getCanonicalPath();
         return target.startsWith(base + File.separator);
      } catch (IOException e) {
         return false;
      }
   }
}
