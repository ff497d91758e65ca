package base.obj.logic;

import base.data.AllUseData;
import base.obj.BaseObj;
import base.platform.tools.BaseMath;

/**
 * 按速度移动的逻辑的基类（LogicAngleMove、LogicTargetObjMove）。
 * 行：findId · 逻辑顺序 · 速度百分比扩展参数 id short · 子类的方式 byte · 速度 short（像素/帧） · 子类的列 · 结束事件 · onChangeType
 */
public abstract class BaseSpeedLogic extends BaseLogic
{
	private short mDisPercentExtendsParamId;
	private short mSpeed;

	public BaseSpeedLogic(BaseObj parrent, short classId, short pageId, short rowId)
	{
		super(parrent, classId, pageId, rowId);
	}

	public final void initAction()
	{
		AllUseData data = super.getSelfData();
		int index = 0;
		super.setFindId(data.getInt(index++));
		super.initLogicOrder(data.getByte(index++));
		mDisPercentExtendsParamId = data.getShort(index++);
		byte type = data.getByte(index++);
		mSpeed = data.getShort(index++);
		initParams(type, data, index++);
		super.initEndEvents(data.getShortArray2(index++));
		super.initOnChangeType(data.getByte(index++));
	}

	/**
	 * 读取子类的两列：方式 type，以及速度后的第 index 列
	 */
	protected abstract void initParams(byte type, AllUseData data, int index);

	protected final float getSpeed()
	{
		// -128 moves at the raw speed; any other id scales it by the parent's extends value.
		return mDisPercentExtendsParamId == -128 ? mSpeed : BaseMath.getPercentValue((float) mSpeed, mParent.getExtendsInt(mDisPercentExtendsParamId));
	}
}
