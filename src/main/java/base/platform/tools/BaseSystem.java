/*
 * Static helpers for wall-clock and monotonic time, JVM and device memory figures, forced garbage
 * collection, and console or Android log output. Memory figures are turned from bytes into
 * kilobytes by BaseMath.getKillow, which divides by 1024 and drops the remainder.
 */
package base.platform.tools;

import android.util.Log;

import base.platform.BaseConstants;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 *系统操作类
 */
public class BaseSystem
{
	
	/***************************************************************************************************************************/
	//   Time、time
	
	/**
	 * 得到现在系统时间
	 * @return 毫秒
	 */
	public static final long getCurrentTime()
	{
		return System.currentTimeMillis();
	}

	/**
	 * 得到现在系统时间
	 * @return 秒
	 */
	public static final int getCurrentTimeSecond()
	{
		// Seconds since the epoch, with the fraction dropped by integer division before the cast
		// to int.
		return (int)(System.currentTimeMillis()/1000);
	}

	/**
	 * 得到现在系统时间
	 * @return 纳秒
	 */
	public static final long getCurrentNamiaoTime()
	{
		// Only differences between two readings have meaning; the value is not tied to wall-clock
		// time.
		return System.nanoTime();
	}
	
	//end   Time、time
	/***************************************************************************************************************************/
	
	
	/***************************************************************************************************************************/
	//   System Memory
	
	/**
	 * 得到现在系统空余的内存
	 * @return 内存，单位为kb
	 */
	public static final long getFreeMemory()
	{
		return Runtime.getRuntime() == null ? 0 : BaseMath.getKillow(getSystemFreeMemory());
	}
	
	/**
	 * 得到现在系统总共的内存
	 * @return 内存，单位为kb
	 */
	public static final int getTotalMemory()
	{
		return Runtime.getRuntime() == null ? 0 : (int)BaseMath.getKillow(getSystemTotalMemory());
	}
	
	/**
	 * 得到用了多少内存
	 * @return 用的内存，单位为kb
	 */
	public static final int getUseMemory()
	{
		// Heap bytes the JVM has claimed minus those still free, in kilobytes: with a total of
		// 8388608 and 2097152 free, 6291456 bytes give 6144.
		return (int)BaseMath.getKillow(getSystemTotalMemory() - getSystemFreeMemory());
	}
	
	/**
	 * 得到现在系统总共的内存，系统给java虚拟机的内存
	 * @return 内存
	 */
	private static final long getSystemTotalMemory()
	{
		return Runtime.getRuntime() == null ? 0 : Runtime.getRuntime().totalMemory();
	}
	
	/**
	 * 得到现在系统空余的内存
	 * @return 内存
	 */
	private static final long getSystemFreeMemory()
	{
		return Runtime.getRuntime() == null ? 0 : Runtime.getRuntime().freeMemory();
	}
	
	/**
	 * 得到硬件上的内存
	 * @return 内存，单位为kb
	 */
	public static final long getHardTotalMemory()
	{
		String hardInfo = "/proc/meminfo";
		long totalMemory = 0;
		try
		{
			FileReader fileReader = new FileReader(hardInfo);
			BufferedReader bufferedReader = new BufferedReader(fileReader,8192);
			// The first line of the file is expected to look like "MemTotal: 2048000 kB".
			// Splitting on whitespace then gives the number as fields[1], which is in kilobytes.
			hardInfo = bufferedReader.readLine();//total Memory
			String[] fields = hardInfo.split("\\s+");
			
			for (String num : fields)
			{
				// Each field is logged with the whole line as its tag.
				Log.i(hardInfo, num + "\t");
			}///fo
			
			// Kilobytes are turned into bytes here and back into kilobytes on return, so 2048000
			// comes out as 2048000. If the file cannot be read, the total stays 0.
			totalMemory = (Integer.valueOf(fields[1])).intValue() * 1024L;//获得系统总内存，单位是字节
			bufferedReader.close();
		}catch(IOException e)
		{}///try
		
		return BaseMath.getKillow(totalMemory);
	}
	
	//end    System Memory
	/***************************************************************************************************************************/
	
    /**
     * 手动执行VM垃圾回收线程
     */
    public static final void doGc()
    {
    	System.gc();
    }
    
    /***************************************************************************************************************************/
    //   Log
	
	/**
	 * 打印信息 不换行
	 * @param source
	 */
	public static final void print(Object source)
	{
		// A null argument prints a fixed marker message instead of throwing.
		if(source == null)
		{
			System.out.print(BaseConstants.PRINT_SIGN + "source == null!");
		}else
		{
			System.out.print(BaseConstants.PRINT_SIGN + source.toString());
		}///if
	}///fun
	
	/**
	 * 打印信息 换行
	 * @param source
	 */
	public static final void println(Object source)
	{
		if(source == null)
		{
			System.out.println(BaseConstants.PRINT_SIGN + "source == null!");
		}else
		{
			System.out.println(BaseConstants.PRINT_SIGN + source.toString());
		}///if
	}///fun
	
	/**
	 * 打印警告信息 换行
	 * @param source
	 */
	public static final void printWarning(Object source)
	{
		if(source == null)
		{
			// The warning constant is used both as the log tag and as the message prefix, and
			// printError does the same with the error constant.
			Log.w(BaseConstants.PRINT_WARNING, BaseConstants.PRINT_WARNING + "source == null!");
		}else
		{
			Log.w(BaseConstants.PRINT_WARNING, BaseConstants.PRINT_WARNING + source.toString());
		}///if
	}///fun

	/**
	 * 打印错误信息 换行
	 * @param source
	 */
	public static final void printError(Object source)
	{
		if(source == null)
		{
			Log.e(BaseConstants.PRINT_ERROR, BaseConstants.PRINT_ERROR + "source == null!");
		}else
		{
			Log.e(BaseConstants.PRINT_ERROR, BaseConstants.PRINT_ERROR + source.toString());
		}///if
	}///fun
	
	//end   Log
	/***************************************************************************************************************************/

}
