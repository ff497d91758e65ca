/*
 * Shows one line of debug text that the controller redraws each frame. The line's font, colour,
 * position, alignment, display type and an int parameter array come from a data record. draw
 * switches on the type and builds the text from the parameters and from live values: memory use,
 * screen sizes, frame timing, global variables or an object's properties. It draws the text with
 * the view's own font and then restores the caller's font.
 */
package base.test;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.BaseConstants;
import base.platform.draw.MyGraphics;
import base.platform.tools.BaseMath;
import base.platform.tools.BaseSystem;
import base.platform.tools.Tools;

/**控制显示的内容*/
public class TestView
{
	/**根据系统定义，固定写在程序中*/
	private final String CURRENT_MERORY="当前内存:";
	/**根据系统定义，固定写在程序中*/
	private final String TOTAL_MERORY="总内存:";
	/**根据系统定义，固定写在程序中*/
	private final String HARD_FREE_MERORY="物理剩余内存:";
	/**根据系统定义，固定写在程序中*/
	private final String HARD_TOTAL_MERORY="物理总内存:";
	/**根据系统定义，固定写在程序中*/
	private final String LARGER_MERORY="扩充后总内存:";
	/**根据系统定义，固定写在程序中*/
	private final String RESOLUTION_0="手机屏幕分辨率:";
	/**根据系统定义，固定写在程序中*/
	private final String RESOLUTION_1="缩放后分辨率:";
	/**根据系统定义，固定写在程序中*/
	private final String RESOLUTION_2="游戏世界分辨率:";
	/**根据系统定义，固定写在程序中*/
	private final String FRAME_SLEEP_TIME="帧间隔:";
	/**根据系统定义，固定写在程序中*/
	private final String FRAME_SPEND_TIME="实际消耗:";
	/**根据系统定义，固定写在程序中*/
	private final String MSECOND=" 毫秒";
	/**根据系统定义，固定写在程序中*/
	private final String GLOBAL_INT="全局int变量";
	/**根据系统定义，固定写在程序中*/
	private final String GLOBAL_INT_ARRAY="全局int[";
	/**根据系统定义，固定写在程序中*/
	private final String OBJ="对象";
	/**根据系统定义，固定写在程序中*/
	private final String OBJ_BASE_PARAM="基本属性";
	/**根据系统定义，固定写在程序中*/
	private final String OBJ_EXT_PARAM="扩展属性";

	/**
	 * Type codes stored in mType; mParam[0] then picks the variant within a type, except for
	 * object properties, where it is the object id.
	 */
	private final byte TYPE_MEMORY=0;
	private final byte TYPE_RESOLUTION=1;
	private final byte TYPE_SPEND_TIME=2;
	private final byte TYPE_GLOBAL_PROPERTY=3;
	private final byte TYPE_OBJ_PROPERTY=4;

	/**所属字体角标*/
	private short mFontIndex;

	/**颜色，可以无透明通道*/
	private int mColor;

	/**显示类型，值为TYPE_* */
	private byte mType;
	/**类型相关参数*/
	private int[] mParam;

	/**绘制位置x坐标*/
	private short mX;
	/**绘制位置y坐标*/
	private short mY;
	/**水平对齐方式*/
	private byte mAlignX;
	/**垂直对齐方式*/
	private byte mAlignY;

	public TestView(AllUseData cd)
	{
		int p=0;
		mFontIndex=cd.getShort(p++);
		// Fields are read in the record's fixed order, and the stored colour gets an alpha through
		// addColorAlpha before use.
		mColor=Tools.addColorAlpha(cd.getInt(p++));
		mType=cd.getByte(p++);
		mParam=cd.getIntArray(p++);
		mX=cd.getShort(p++);
		mY=cd.getShort(p++);
		mAlignX=cd.getByte(p++);
		mAlignY=cd.getByte(p++);
	}

	public final void draw(TestController tc,MyGraphics g)
	{
		// The caller's font is saved here and restored after the switch, so even the early break
		// for a missing object leaves the font unchanged.
		short pf=g.getCurrentFontIndex();
		g.setFont(mFontIndex);
		String t=null;
		BaseObj od;
		int im=0;
		switch(mType)
		{
			case TYPE_MEMORY:
				//当前内存
				t=CURRENT_MERORY+BaseSystem.getUseMemory();
				// The current-memory text is the default; parameter values 1, 2 and 3 replace it
				// with total, free physical or total physical memory.
				if(mParam[0]==1)
				{
					//总内存
					t=TOTAL_MERORY+BaseSystem.getTotalMemory();
				}
				else if(mParam[0]==2)
				{
					//物理剩余内存
					t=HARD_FREE_MERORY+BaseMath.getKillow(tc.getMemoryInfo().availMem);
				}
				else if(mParam[0]==3)
				{
					//物理总内存
					t=HARD_TOTAL_MERORY+BaseSystem.getHardTotalMemory();
				}
				g.drawString(mAlignX,mAlignY,255,mColor,t, mX, mY, -128);
				break;
			case TYPE_RESOLUTION:
				// This unlabelled game-world size is kept when mParam[0] is not 0, 1 or 2.
				t=new StringBuilder(String.valueOf(BaseConstants.BaseConfig.SCREEN_W)).append(" * ").append(BaseConstants.BaseConfig.SCREEN_H).toString();
				if(mParam[0]==0)
				{
					//手机屏幕分辨率
					t=RESOLUTION_0+Tools.getScreenW()+" * "+Tools.getScreenH();
				}
				else if(mParam[0]==1)
				{
					//缩放后分辨率
					t=RESOLUTION_1+Tools.getEffectScreenW()+" * "+Tools.getEffectScreenH();
				}
				else if(mParam[0]==2)
				{
					//游戏世界分辨率
					t=RESOLUTION_2+BaseConstants.BaseConfig.SCREEN_W+" * "+BaseConstants.BaseConfig.SCREEN_H;
				}
				g.drawString(mAlignX,mAlignY,255,mColor,t, mX, mY, -128);
				break;
			case TYPE_SPEND_TIME:
				// Parameter 0 shows the frame interval and 1 the time a frame actually took, both
				// in milliseconds from the surface view.
				if(mParam[0]==0)
				{
					//帧间隔
					t=FRAME_SLEEP_TIME+Tools.getSurfaceView().getFrameTime()+MSECOND;
				}
				else if(mParam[0]==1)
				{
					//实际消耗
					t=FRAME_SPEND_TIME+Tools.getSurfaceView().getSpendTime()+MSECOND;
				}
				g.drawString(mAlignX,mAlignY,255,mColor,t, mX, mY, -128);
				break;
			case TYPE_GLOBAL_PROPERTY:
				// mParam {0,4} reads global int 4; mParam {1,5,2} reads element 2 of global int
				// array 5, so a value of 7 draws "全局int[5]变量 2= 7".
				if(mParam[0]==0)
				{
					//全局属性第0类，int变量
					im=Tools.getCtrl().getGlobalIntData(mParam[1]).getInt();
					t=GLOBAL_INT+mParam[1]+" = ";
				}
				else if(mParam[0]==1)
				{
					//全局属性第1类，int数组
					im=Tools.getCtrl().getGlobalIntArrayData(mParam[1]).getInt(mParam[2]);
					t=GLOBAL_INT_ARRAY+mParam[1]+"]变量 "+mParam[2]+"= ";
				}
				// The value is appended after the label chosen above.
				t+=im;
				g.drawString(mAlignX,mAlignY,255,mColor,t, mX, mY, -128);
				break;
			case TYPE_OBJ_PROPERTY:
				im=0;
				//对象属性
				od=Tools.getSurfaceView().getObjByFindId(mParam[0]);
				// When no object has that id, nothing is drawn this frame.
				if(od==null)
				{
					break;
				}
				if(mParam[1]==0)
				{
					//基本属性
					im=od.getBaseParam(mParam[2]);
					// Example: mParam {12,0,3} with value 40 draws "对象12基本属性3 = 40".
					t=OBJ+mParam[0]+OBJ_BASE_PARAM+mParam[2]+" = ";
				}
				else if(mParam[1]==1)
				{
					//扩展属性
					im=od.getExtendsInt(mParam[2]);
					t=OBJ+mParam[0]+OBJ_EXT_PARAM+mParam[2]+" = ";
				}
				t+=im;
				g.drawString(mAlignX,mAlignY,255,mColor,t, mX, mY, -128);
				break;
		}
		g.setFont(pf);
	}
}
