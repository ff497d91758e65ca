/*
 * Pairs a sound file name with its load id; both are fixed when it is built.
 */
package base.data;

/**
 * 音效池里的一个音效：文件名和SoundPool载入后的id
 */
public class SoundPoolData {
	private String mName;
	private int mId;

	public SoundPoolData(String name, int loadId) {
		mName = name;
		mId = loadId;
	}

	public final String getName() {
		return mName;
	}

	public final int getId() {
		return mId;
	}
}
