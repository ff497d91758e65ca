/*
 * Performs a blocking HTTP GET to the URL held in a string variable. It reads the whole body and
 * stores it as UTF-8 text in another string variable, then runs the after-request events. On
 * IOException it runs the connection-error events instead. downLoadFileList is a separate private
 * routine that downloads the files listed in a version table into a buffer directory and then
 * copies them over the active directory.
 */
package base.obj.events.system;

import base.data.AllUseData;
import base.network.HttpUtil;
import base.obj.BaseObj;
import base.obj.events.BaseEvent;
import base.platform.BaseConstants;
import base.platform.BaseConstants.ClassId;
import base.platform.tools.FileUtil;
import base.platform.tools.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发送HTTP请求，将返回的内容保存到字符串变量中
 */
public class EventHttp extends BaseEvent {
	
	
	/**
	 * These fields are string variable addresses passed to getString and setString, one for the
	 * URL and one for the body.
	 */
	private int[] mUrlPageAndId;
	private int[] mContentSavePageAndId;

//	连接错误时 执行的事件队列
	private short[][] mConnectErrorEventParams;
	private short[][] mInterruptEventParams;
//	连接上时 执行的事件队列
	private short[][] mAfterHttpEventParams;
	
	
	public EventHttp(short pageID, short id) {
		super(ClassId.EVENT_HTTP, pageID, id);
	}

	@Override
	protected void initAction(AllUseData data) {
		int index = 0;
		mUrlPageAndId = data.getIntArray(index++);
		mConnectErrorEventParams = data.getShortArray2(index++);
		mInterruptEventParams = data.getShortArray2(index++);
		mContentSavePageAndId = data.getIntArray(index++);
		mAfterHttpEventParams = data.getShortArray2(index++);
		super.initReturn(data.getByte(index++));
		Tools.println("EventHttp init ");
	}

	@Override
	public final int doEvent(BaseObj obj){
		URL myFileUrl = null;
		HttpURLConnection conn = null;
		String url = Tools.getCtrl().getString(obj, 0, mUrlPageAndId);
		Tools.println("http.get 111 "+url);
       	try {
       		// A malformed address is an IOException too, so it runs the connection-error events.
       		myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.connect();
            InputStream is = conn.getInputStream();
            //分块读取返回内容
            byte[] b = new byte[1024];
            int t = 0;
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            while((t = is.read(b)) != -1) {  
                byte[] c = null;
                if(t < 1024) {
                	c = new byte[t];
                	for(int i = 0; i < c.length; i++) {
                        c[i] = b[i];
                	}
                }
                if(c == null) {
                	sb.write(b);
                } else {
                	sb.write(c);
                }
            }
            // Decoded once every byte is in, as UTF-8 (Android's default charset), so a character
            // split between two reads stays whole.
            String text = sb.toString("UTF-8");
            
            Tools.println("http.get 333 "+Tools.getCtrl().getString(obj, 0, mContentSavePageAndId)+" "+text);
            // The body is stored before the after-request events run, so they can read it. On
            // IOException the connection-error events run instead and the variable keeps its old
            // value.
            Tools.getCtrl().setString(obj, 0, mContentSavePageAndId, text);
            // The after-request events are optional and run only when configured.
            if (mAfterHttpEventParams != null){
            	Tools.doEvent(obj, Tools.getCtrl().getEvents(mAfterHttpEventParams));
            }
            Tools.println("http.get 666 "+Tools.getCtrl().getString(obj, 0, mContentSavePageAndId));
        }catch(IOException e){
        	e.printStackTrace();
        	Tools.doEvent(obj, Tools.getCtrl().getEvents(mConnectErrorEventParams));
        }finally{
        	// Closes the body stream and frees the connection, read through or not.
        	if(conn != null) conn.disconnect();
        }
       	
		return mReturnValue;
	} 

	/**
	 * Reads the first table of the version config. Every row gives an operation type and a file
	 * name. Types 1 and 2 download the file into the buffer directory, then the active copy of
	 * every listed file is deleted and replaced from the buffer for types 1 and 2. If the table
	 * cannot be read, nothing happens.
	 */
	private final void downLoadFileList(float curVersion, String versionConfigExcelName){
        AllUseData[] versionConfigData = Tools.getExcelData(Tools.getFileType(BaseConstants.BaseConfig.SD_DIS, BaseConstants.SD_BUFFER_VERSION_CONFIG), versionConfigExcelName);
        if(versionConfigData != null){
        	AllUseData verConfigList = versionConfigData[0];
        	byte[] operateTypeList = new byte[verConfigList.getLength()];
        	String[] operateExcelNameList = new String[operateTypeList.length];
        	{
	            for(int i = 0; i < verConfigList.getLength(); i++){
	            	AllUseData verConfig = versionConfigData[0].getAllUseData(i);
	            	int index = 0;
	            	operateTypeList[i] = verConfig.getByte(index++);
	            	operateExcelNameList[i] = verConfig.getString(index++);
	            	// For types 1 and 2, the name is used both as the download URL and as the
	            	// buffer file name.
	            	if(operateTypeList[i] == 1 || operateTypeList[i] == 2){//删除重写 || 创建新的本地化文件
	                    InputStream is = HttpUtil.getInputStreamFromUrl(operateExcelNameList[i]);
	                // write the content to the SD File System
	                    FileUtil.write2BufferSDFromInput(operateExcelNameList[i], is);
	            	}
	            }
        	}
        	{
            	// The interrupt file index is set to -1 before the copy pass and to -2 after it.
            	Tools.getNetworkCtrl().setInterruptFileIndex(-1);
	            for(int i = 0; i < operateTypeList.length; i++){
	            	String pathActive = BaseConstants.BaseConfig.SD_DIR+"active/"+operateExcelNameList[i];
	            	String pathBuffer = BaseConstants.BaseConfig.SD_DIR+"buffer/"+operateExcelNameList[i];
	            	// The active file is deleted for every row, so a type other than 1 or 2 only
	            	// removes it.
	            	FileUtil.del(pathActive);
	            	if(operateTypeList[i] == 1 || operateTypeList[i] == 2){//删除重写 或 创建新的本地化文件
	            		FileUtil.copyFile(pathBuffer, pathActive);
	            	}
	            }
            	Tools.getNetworkCtrl().setInterruptFileIndex(-2);
            	// The buffer directory is deleted only after all copies are made.
            	FileUtil.del(BaseConstants.BaseConfig.SD_DIR+"buffer/");
        	}
        }
	}
}
