package cn.egame.terminal.paysdk;

import java.util.Map;

/**
 * Stand-in for the EGame pay SDK's callback interface (not the real SDK): the three results that
 * LoveGamePayHandler handles.
 */
public interface EgamePayListener {
	void paySuccess(Map<String, String> params);

	void payFailed(Map<String, String> params, int errorInt);

	void payCancel(Map<String, String> params);
}
