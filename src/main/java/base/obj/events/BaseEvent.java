package base.obj.events;

import base.obj.BaseElement;
import base.obj.BaseObj;
import base.platform.tools.Tools;

/**
 * 事件的基类：表中每行一个实例，被所有对象共用。doEvent 的返回值按 BaseConstants.ReturnType 控制流程。
 */
public abstract class BaseEvent extends BaseElement {

	/** 事件执行后的默认返回值，未调用 initReturn 时为 0 */
	protected byte mReturnValue;

	public BaseEvent(short classId, short pageId, short rowId) {
		super(classId, pageId, rowId);
		mReturnValue = 0;
	}

	protected final void initReturn(byte returnValue) {
		mReturnValue = returnValue;
	}

	/** 从 obj 起依次按每行关系参数（Tools.getRelationObj）找对象，空为 obj 自身，中途找不到时为 null */
	protected static final BaseObj getRelationObj(BaseObj obj, int[][] relationParams) {
		for (int i = 0; obj != null && relationParams != null && i < relationParams.length; i++) {
			obj = Tools.getRelationObj(obj, 0, relationParams[i]);
		}
		return obj;
	}

	/**
	 * @param obj 事件的执行者
	 * @return 流程号 (BaseConstants.ReturnType)
	 */
	public abstract int doEvent(BaseObj obj);
}
