/*
 * Provides blocking HTTP and connectivity helpers built on HttpURLConnection and
 * ConnectivityManager. loadBitMapFromUrl downloads a body into a Bitmap, get reads a body and only
 * logs it, and getInputStreamFromUrl opens a stream for a name under the configured NETWORK_DIR.
 * getNetworkName reports the active network. getInputStreamFromUrl and getNetworkName record their
 * outcome on the shared controller from Tools.getNetworkCtrl() through setErrorCode. sendMsg calls
 * getNetworkName first and starts its thread only when that returns non-null. The class keeps no
 * state of its own, and every method except sendMsg's thread runs on the caller's thread.
 */
package base.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import base.platform.BaseConstants;
import base.platform.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * http连接
 */
public class HttpUtil {
	
	/**
	 * 该方法会阻塞当前线程，请别在主线程中直接使用！
	 * @param url 目标地址
	 * @return  返回目标地址的图片数据；内容长度未知时返回 null
	 * @throws IOException
	 */
	public final static Bitmap loadBitMapFromUrl(String url) throws IOException{
		URL myFileUrl = null;            
		Bitmap bitmap = null;           
		// A malformed address throws MalformedURLException, an IOException, to the caller.
		myFileUrl = new URL(url);         
		HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();       
		
		conn.setDoInput(true);         
		conn.connect();               
		InputStream is = conn.getInputStream();         
		// getContentLength returns -1 when the response has no usable length header; the method
		// then skips decoding and returns null.
		int length = conn.getContentLength();         
		
		if(length != -1)              
		{                   
			// The buffer is sized exactly to the declared length and filled in chunks of at most
			// 512 bytes; for length 1300 the reads ask for 512, 512 and then min(512, 1300 - 1024)
			// = 276.
			byte[] imgData = new byte[length];                   
			byte[] temp = new byte[512];                     
			int readLen = 0;               
			int destPos = 0;                 
			// The loop ends when the buffer is full or read reports end of stream; if the stream
			// ends early, the unfilled tail of imgData stays zero.
			while (destPos < length
					&& (readLen = is.read(temp, 0, Math.min(temp.length, length - destPos))) > 0)                   
			{                       
				System.arraycopy(temp, 0, imgData, destPos, readLen);                       
				destPos += readLen;                   
			}                    
			// decodeByteArray returns null when the bytes are not a decodable image, so a null
			// result can also come from this step.
			bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length); 
		}  
		// Closes the body stream and frees the connection.
		conn.disconnect();
		return bitmap;
	}
	
	/**
	 * Fetches the address and gathers the whole body into sb, then only prints it; nothing is
	 * returned, and an IOException is printed and swallowed.
	 */
	public final static void get(final String url)
	{
		Tools.println("http.get 111");
		URL myFileUrl = null;
		HttpURLConnection conn = null;
		try {
			// A malformed address is an IOException too, so it is caught below.
			myFileUrl = new URL(url);
			conn = (HttpURLConnection) myFileUrl.openConnection(); 
			conn.connect();
			
			InputStream is = conn.getInputStream();
			int temp; 
			byte b[] = new byte[1024];
			byte c[] = null;
			String s = null;
			
			StringBuffer sb = new StringBuffer();
			while ( (temp = is.read(b)) != -1)
			{
				c = null;
				// A short read fills only the first temp bytes of b, so just those are copied into
				// c; a full 1024-byte read converts b as it is.
				if (temp < 1024)
				{
					c = new byte[temp];
					for (int i = 0; i < c.length; i ++)
					{
						c[i] = b[i];
					}
				}
				
				if (c == null)
				{
					s = new String(b);
				}
				else
				{
					s = new String(c);
				}
				
				sb.append(s);
				
				// Logs the byte count of each chunk, the chunk text and the running total.
				Tools.println("http.get 333  " + temp + " " + s + " " + sb.toString());  
			}
			
			s = new String(b);
			
			Tools.println("http.get 666 " + sb.toString()); 
		} 
		catch (IOException e) { 
		e.printStackTrace(); 
		} 
		finally {
			// Closes the body stream and frees the connection.
			if (conn != null) conn.disconnect();
		}
	}
	
	/**
	 * 根据一个网络连接获取输入流，地址会拼接在配置的网络地址 NETWORK_DIR 之后
	 * @param url 网络连接地址
	 * @return	InputStream，出错时为 null
	 */
	public final static InputStream getInputStreamFromUrl(String url){
		InputStream is = null;
		try {
			// The argument is a file name appended to the configured base address, not a full address.
			url = BaseConstants.BaseConfig.NETWORK_DIR + BaseConstants.DIR_LINE + url;
			URL aURL = new URL(url);
			// getInputStream connects implicitly; the connection is not disconnected here, so the
			// caller owns the returned stream and closes it.
			HttpURLConnection con = (HttpURLConnection) aURL.openConnection();
			is = con.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// MalformedURLException is caught first because it is a subclass of IOException; this
			// branch also shows the error text on the surface view.
			Tools.getNetworkCtrl().setErrorCode(BaseConstants.NetErrorCode.NET_ERROR, "getInputStreamFromUrl  " + url);
			
			String str = "从网络获取文件 " + url + " 输入流时，出错:";
			Tools.getSurfaceView().setError(Tools.contactErrorStr(str, e));
		} catch (IOException e) {
			e.printStackTrace();
			Tools.getNetworkCtrl().setErrorCode(BaseConstants.NetErrorCode.NET_ERROR, "getInputStreamFromUrl  " + url);
			
			String str = "从网络获取文件 " + url + " 输入流时，出错:";
			Tools.contactErrorStr(str, e);
		}
		
		// Null after either failure, and in both cases NET_ERROR has already been recorded with
		// the full address.
		return is;
	}
	
	/**
	 * 获取当前活动的连接名
	 * @param context 必须传入
	 * @return 当前活动的连接名；如果为null则表示当前无可用网络
	 */
	public final static String getNetworkName(Context context){
		ConnectivityManager conManager = (ConnectivityManager) 
		context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is connected, which is the only case
		// that yields null here.
		NetworkInfo ni = conManager.getActiveNetworkInfo();
		
		String s;
		if (ni == null)
		{
			Tools.getNetworkCtrl().setErrorCode(BaseConstants.NetErrorCode.NET_STATE_NO_NET, "getNetworkName net == null!");
			s = null;
		}
		else
		{
			String netType = ni.getTypeName();
			
			// On a mobile network the extra info, such as the access point name, is returned
			// instead of the type name, and it may itself be null.
			if (netType.equalsIgnoreCase("mobile"))
			{
				s = ni.getExtraInfo();
				// Both connected branches record the same code together with the type name.
				Tools.getNetworkCtrl().setErrorCode(1, "getNetworkName: " + netType);
			}
			else
			{
				s = netType;
				Tools.getNetworkCtrl().setErrorCode(1, "getNetworkName: " + netType);
			}
		}
		
		return s;
	}
	
	/**
	 * 有可用网络时启动一个空的发送线程，不实际发送数据
	 * @param context
	 */
	public static void sendMsg(Context context, int pId, int shortId, Object sendData, Object sourceCaller)
	{
		// The network check also records the network status as a side effect, and the thread
		// starts only when a network name was found.
		String str = getNetworkName(context);
		if (str != null)
		{
			new Thread(new Runnable(){ 
				@Override 
				public void run() {
				}     
			}).start();     
		}
	}

}
