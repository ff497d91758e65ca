package base.platform.tools;

import base.platform.BaseConstants;

import java.util.Random;

/**
 * 基础数学算法类
 */
public class BaseMath
{
	
	/**符号类型：＋号*/
	public static final byte ADD = 0;
	
	/**符号类型：－号*/
	public static final byte DEC = 1;
	
	/**符号类型：＊号*/
	public static final byte MULTIPUL = 2;
	
	/**符号类型：／号*/
	public static final byte DIVISION = 3;
	
	/**符号类型：％号*/
	public static final byte REMAINDER = 4;
	
	/**符号类型：表示字符串*/
	public static final String[] CHARACTOR_STR = new String[]{"+","-","*","/","%"};
	
	/**符号类型：表示标旗*/
	public static final byte[] CHARACTOR_FLAG = new byte[]{ADD,DEC,MULTIPUL,DIVISION,REMAINDER};
	
	/**转浮点型放大数值*/
	public static final short I2F_VALUE = 100;
	
	/**千制*/
	private static final short KILLOW = 1024;
	
	/**百分制 100*/
	public static final byte PERCENT = 100;
	
	/**圆周率PI*/
	private static final float PI = (float)Math.PI;
	
	/**随机数造对象*/
	private static Random mRandom = new Random();

	/**
	 * 得到一个随机数 0 -> max - 1
	 * @param max
	 * @return
	 */
	public static final int getRandom(int max)
	{
		return getRandom(0,max);
	}

	/**
	 * 得到一个随机数 min -> max - 1
	 * @param min
	 * @param max
	 * @return
	 */
	public static final int getRandom(int min,int max)
	{
		// With an empty or reversed range, min comes back unchanged, so getRandom(5, 5) gives 5.
		if (max <= min)
		{
			if(!BaseConstants.BaseConfig.CONFIG_IS_FINAL_MODE)Tools.printError("(max = " + max + ") <= (min = " + min + ")");
		}else
		{
			// The result lies in [min, max). For getRandom(3, 7), the magnitude of nextInt mod 4
			// is added to 3, giving 3..6.
			min += getAbs(mRandom.nextInt()) % (max - min);
		}///if
		return min;
	}
	
	/**
	 * 返回绝对值
	 * @param srouce
	 * @return 绝对值
	 */
	public static final int getAbs(int srouce) 
	{
		return srouce < 0 ? -srouce : srouce;
	}
	
	/**
	 * 返回绝对值
	 * @param srouce
	 * @return
	 */
	public static final float getAbs(float srouce) 
	{
		return srouce < 0 ? -srouce : srouce;
	}
	
	/**
	 * 得到最大值
	 * @param destX
	 * @param destY
	 * @return 最大值
	 */
	public static final int getMax(int destX,int destY)
	{
		return destX >= destY ? destX : destY;
	}
	
	/**
	 * 得到最小值
	 * @param destX
	 * @param destY
	 * @return 最小值
	 */
	public static final int getMin(int destX,int destY)
	{
		return destX <= destY ? destX : destY;
	}
	
	/**
	 * 得到正弦值
	 * @param srouce 整型角度
	 * @return 浮点正弦值
	 */
	public static final float getSin(int srouce)
	{
		// Converting through the float PI leaves sin(180°) slightly off zero, so 180 is pinned to
		// exactly 0.
		return srouce == 180 ? 0 : ((float)Math.sin(getAngleToRadian(srouce)));
	}
	
	/**
	 * 得到余弦值
	 * @param srouce 整型角度
	 * @return 浮点余弦值
	 */
	public static final float getCos(int srouce)
	{
		// For the same reason, 90 and 180 are pinned to exactly 0 and -1.
		return srouce == 90 ? 0 : srouce == 180 ? -1 : ((float)Math.cos(getAngleToRadian(srouce)));
	}
	
	/**
	 * 得到正弦值
	 * @param srouce 浮点角度
	 * @return 浮点值
	 */
	public static final float getSin(float srouce)
	{
		return (float)Math.sin(getAngleToRadian(srouce));
	}
	
	/**
	 * 得到余弦值
	 * @param srouce 浮点角度
	 * @return 浮点值
	 */
	public static final float getCos(float srouce)
	{
		return srouce == 90 ? 0 : (float)Math.cos(getAngleToRadian(srouce));
	}
	
	/**
	 * 从两点中求出角度
	 * @param disX1
	 * @param disY1
	 * @param disX2
	 * @param disY2
	 * @return
	 */
	public static final int getAngleFromTwoPoints(int disX1,int disY1,int disX2,int disY2)
	{
		// atan2 gives -180..180 degrees. Negatives are shifted up and then truncated toward zero,
		// so the result lies in 0..359. For (0,0) to (0,-1) this is -90, which becomes 270.
		int angle = (int)( (Math.atan2((disY2 - disY1),(disX2 - disX1)) * 180) / Math.PI);
		if(angle < 0)
		{
			angle += 360;
		}///if
		
		return angle;
	}
	
	/**
	 * 刷新角度范围：０～３６０
	 * @param srouce
	 * @return
	 */
	public static final short refreshAngleArea(int srouce)
	{
		if(srouce < 0)
		{
			// Java's % keeps the sign of the dividend, so -30 becomes -30 + 360 = 330.
			srouce = srouce%360 + 360;
		}else if(srouce >= 360)
		{
			// For example, 725 becomes 5.
			srouce = srouce%360;
		}///if
		
		return (short)srouce;
	}
	
	/**
	 * 从两点中求出角度
	 * @param disX1
	 * @param disY1
	 * @param disX2
	 * @param disY2
	 * @return
	 */
	public static final float getAngleFromTwoPointsF(int disX1,int disY1,int disX2,int disY2)
	{
		float angle = (float)((Math.atan2((disY2 - disY1),(disX2 - disX1)) * 180)/PI);
		if(angle < 0)
		{
			angle += 360;
		}///if
		
		return angle;
	}
	
	/**
	 * 从两点中得到距离
	 * @param disX1
	 * @param disY1
	 * @param disX2
	 * @param disY2
	 * @return
	 */
	public static final double getDistanceFromTwoPoints(int disX1,int disY1,int disX2,int disY2)
	{
		int disX = disX2 - disX1;
		int disY = disY2 - disY1;
		
		// The squares and their sum are int arithmetic, so each difference must stay within about
		// ±32767 to avoid wrapping.
		return Math.sqrt(disX*disX + disY*disY);
	}
	
	/**
	 * 得到角度的弧度值
	 * @param angle
	 * @return
	 */
	private static final float getAngleToRadian(float angle)
	{
		return (PI * angle)/180;
	}
	
	/**
	 * 数值平方
	 * @param srouce
	 * @return
	 */
	public static final int getSquare(int srouce)
	{
		return getSquareByTimes(srouce,2);
	}
	
	/**
	 * 得到多个数相乘的结果
	 * @param srouceMultiply
	 * @param times
	 * @return
	 */
	public static final int getMultiplyNumbersByTimes(int srouce,int srouceMultiply,int times)
	{
		int dest = 1;
		
		if(times >= 1)
		{
			dest = srouce;
			for ( int i = 0 ; i < times ; i++ ) 
			{
				dest *= srouceMultiply;
			}///for
		}///if
		
		return dest;
	}
	
	/**
	 * 得到整型中某个Bit值
	 * @param bitValue 为 0 时为最后一位
	 * @return
	 */
	public static final int getBitValue(int srouce,int bitValue)
	{
		// This returns the masked bit, not 0 or 1. getBitValue(12, 3) masks with 2 << 2 = 8 and
		// yields 8.
		return bitValue < 1 ? (srouce & 1) : 
			   bitValue < 2 ? (srouce & 2) : 
				   (((2 << (bitValue - 1)) & srouce));
	}
	
	/**
	 * 得到由2衍生出来的Bit
	 * @param bit
	 * @return
	 */
	public static final int getBitValueByTwo(int bit)
	{
		// Bit 1 gives 1, bit 2 gives 2, bit 3 gives 4.
		return getMultiplyNumbersByTimes(1, 2, bit - 1);
	}
	
	/**
	 * 乘方
	 * @param source 源
	 * @param times 次数
	 * @return
	 */
	public static final int getSquareByTimes(int source,int times)
	{
		// A times value of 0 or less leaves the result at 1. There is no overflow check, so large
		// results wrap.
		int dest = 1;
		for ( int i = 0 ; i < times ; i++ ) 
		{
			dest *= source;
		}///for
		return dest;
	}
	
	/**
	 * 数值开平方
	 * @param srouce
	 * @return
	 */
	public static final int getSqrt(int srouce)
	{
		return (int)Math.sqrt(srouce);
	}
	
	/**
	 * 判断某点是否点在矩形内
	 * @param srouceX 源点Ｘ坐标
	 * @param srouceY 源点Ｙ坐标
	 * @param recDestX 矩形Ｘ坐标
	 * @param recDestY 矩形Ｙ坐标
	 * @param recWidth 矩形宽
	 * @param recHeight 矩形高
	 * @return 是否点在矩形内
	 */
	public static boolean isPointInRect(int srouceX,int srouceY,int recDestX, int recDestY, int recWidth, int recHeight)
	{
		// Both edges are inclusive, so a width of 10 accepts 11 x positions.
		if ( srouceX >= recDestX && srouceX <= recDestX + recWidth && srouceY >= recDestY && srouceY <= recDestY + recHeight )
		{
			return true;
		}///if
		
		return false;
	}
	
	/**
	 * 判断两个数是否是一样的符号
	 * @param srouceX 源１
	 * @param srouceY 源２
	 * @return 相同为真，不同返回假
	 */
	public static final boolean judgeIsSameSymbol(int srouceX,int srouceY)
	{
		// Zero counts as matching either sign.
		if(srouceX <= 0 && srouceY <= 0 || srouceX >= 0 && srouceY >= 0)
		{
			return true;
		}else
		{
			return false;
		}///if
	}
	
	/**
	 * 得到百分比数值，例如 70 - 70％ = 70/100 * 原值
	 * @param srouce
	 * @param percent
	 * @return
	 */
	public static final int getPercentValue(int srouce,int percent)
	{
		// The multiply comes before the divide so small percents aren't lost. 250 at 70 gives
		// 17500/100 = 175, and 5 at 70 gives 3 after truncation. Zero and 100% skip the
		// arithmetic.
		return srouce != 0 && percent != PERCENT ? srouce*percent/PERCENT : srouce;
	}
	
	/**
	 * 得到百分比数值，例如 70 - 70％ = 70/100 * 原值
	 * @param srouce
	 * @param percent
	 * @return
	 */
	public static final float getPercentValue(float srouce,int percent)
	{
		return percent*srouce/PERCENT;
	}
	
	/**
	 * 得到Killow值
	 * @param srouce
	 * @return
	 */
	public static final long getKillow(long srouce)
	{
		// This is integer division, so 1536 gives 1.
		return srouce/KILLOW;
	}
	
	/**
	 * 得到毫秒的帧数
	 * @param msecond 毫秒数值
	 * @return 图像帧的数量
	 */
	public static final int getFrameFromMSecond(int msecond)
	{
		return msecond/Tools.getSurfaceView().getFrameTime();
	}
	
	/**
	 * 得到一帧耗费的毫秒数
	 * @param frame
	 * @return
	 */
	public static final int getMSecondFromFrame(int frame)
	{
		// Frame counts below 1 are treated as 1, so the division never hits zero. 30 frames gives
		// 33.
		return 1000/(frame < 1 ? 1 : frame);
	}
	
	/**
	 * 返回一个float类型小数的四舍五入值
	 * @param source
	 * @return
	 */
	public static final int get4Clear5Add(float source)
	{
		int iValue = (int)source;
		float pointValue = source - iValue;
		// Halves round away from zero: 2.5 gives 3, -2.5 gives -3 and 2.4 gives 2.
		if(pointValue >= 0.5f)
		{
			iValue++;
		}else if(pointValue <= -0.5f)
		{
			iValue--;
		}else if(iValue == 0)
		{
			// Any nonzero value strictly between -0.5 and 0.5 becomes ±1 rather than 0. So 0.2
			// gives 1 and -0.3 gives -1.
			if(source > 0)
			{
				iValue = 1;
			}else if(source < 0)
			{
				iValue = -1;
			}///if Int
		}///if
		
		return iValue;
	}
	
	/**
	 * 判断整型源里面是否含有Bit位值
	 * @param srouce 源值
	 * @param bitValue 位掩码值
	 * @return
	 */
	public static final boolean haveBitValue(int srouce,int bitValue)
	{
		return (srouce & bitValue) >= 1;
	}
	
	/**
	 * Int to Float，返回值为不计算精度位的值。
	 * 该方法通过将源值放大指定的倍数，实现用整型来表达小数
	 * @param srouce 源
	 */
	public static final int I2F(int srouce)
	{
		return srouce * I2F_VALUE;
	}
	
	/**
	 * Int to Float，返回值为不计算精度位的值。
	 * 该方法通过将源值放大指定的倍数，实现用整型来表达小数
	 * @param srouce 源
	 */
	public static final int I2F(double srouce)
	{
		// Digits past the second decimal are truncated, so 1.239 gives 123.
		return (int)(I2F_VALUE * srouce);
	}
	
	/**
	 * Float to Int。
	 * 该方法将放大过的源值缩小指定的倍数，并进行四舍五入，以获取源值较倾向的整数表达。程序中尽量不要去用浮点数
	 * @param srouce
	 * @return 浮点型四舍五入后，获取较接近的整型
	 */
	public static final int F2I(int srouce)
	{
		//处理数值发生突变的现象
		int dis = 0;
		// Java division truncates toward zero, so a remainder above half adds one step away from
		// zero. 251 gives 3 and -260 gives -3. An exact half such as 250 stays at 2.
		if(getAbs(srouce) % I2F_VALUE > I2F_VALUE/2)
		{
			if(srouce > 0)
			{
				dis = 1;
			}else if(srouce < 0)
			{
				dis = -1;
			}///if
		}///if
		
		return srouce / I2F_VALUE + dis;
	}
	
	/**
	 * 得到点相对于线的方位
	 * @param x 点的X值
	 * @param y 点的Y值
	 * @param lineStartX 线的起始点的X值
	 * @param lineStartY 线的起始点的Y值
	 * @param lineEndX 线的终点的X值
	 * @param lineEndY 线的终点的Y值
	 * @return 方位：1 为左边/上边，3 为右边/下边，-128 为在线上
	 */
	public static final byte getPointsSideFromLine(int x,int y,int lineStartX,int lineStartY,int lineEndX,int lineEndY)
	{
		// The value stays -128 when the point lies on the line. It is set to 1 or 3 only on strict
		// comparisons.
		byte point = -128;
		
		//直线垂直时
		if(lineStartX == lineEndX)
		{
			//根据点的Ｘ坐标确定其在直线的左边还是右边
			if(x < lineStartX)
			{
				point = 1;
			}else if(x > lineStartX)
			{
				point = 3;
			}///if
		}else
		{
			// The line's y at the point's x. The product is divided last, so a point on the line
			// compares equal.
			double lineY = lineStartY + (double)(lineEndY - lineStartY) * (x - lineStartX) / (lineEndX - lineStartX);
			
			//根据点的Ｙ坐标确定其在直线的上边还是下边
			if(y < lineY)
			{
				point = 1;
			}else if(y > lineY)
			{
				point = 3;
			}///if
		}///if
		
		return point;
	}
	
}
