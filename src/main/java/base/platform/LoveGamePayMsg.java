package base.platform;

import base.obj.BaseObj;

/**
 * 支付请求：发起的对象和事件参数(支付类型, 计费点字符串id, 描述字符串id, 结果事件...)
 */
public class LoveGamePayMsg {
	public BaseObj mSource;
	public short[] mParams;
}
