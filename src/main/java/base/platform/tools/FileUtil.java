/*
 * Resolves engine file names to assets or to folders under the external storage root, and reads,
 * writes, copies and deletes files there. getSDCardPath works out the root once and caches it in
 * BaseConfig.SD_CARD_PATH, and every external path is built on it. The stream helpers close what
 * they open and report IO failures as null, false or a network error code.
 */
package base.platform.tools;

import android.os.Environment;

import base.platform.BaseConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写。文件类型0读apk的assets；其余类型读外存 SD_CARD_PATH + SD_DIR 下的 active/ (类型1)
 * 或 buffer/ (类型2,3)。del/copyFile 的路径相对外存根目录 SD_CARD_PATH。
 */
public class FileUtil {

	/** 外存根目录，以"/"结尾 */
	public static final String getSDCardPath() {
		// The root is worked out on first use and cached, so later calls return the same string.
		if (BaseConstants.BaseConfig.SD_CARD_PATH == null) {
			BaseConstants.BaseConfig.SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ BaseConstants.DIR_LINE;
		}
		return BaseConstants.BaseConfig.SD_CARD_PATH;
	}

	/** 按文件类型得到外存上的完整路径 */
	public static final String getSDPath(byte fileType, String name) {
		// Any type other than FILE_TYPE_SD_ACTIVE maps to the buffer folder.
		return getSDCardPath() + BaseConstants.BaseConfig.SD_DIR
				+ (fileType == BaseConstants.FILE_TYPE_SD_ACTIVE ? BaseConstants.BaseConfig.SD_ACTIVE_DIR
						: BaseConstants.BaseConfig.SD_BUFFER_DIR) + name;
	}

	/** 打开文件，文件不存在时返回null */
	public static final InputStream readFile(byte fileType, String name) {
		try {
			if (fileType == BaseConstants.FILE_TYPE_IN_APK) {
				return Tools.getActivity().getAssets().open(name);
			}
			File file = new File(getSDPath(fileType, name));
			// A missing path or a directory gives null rather than a stream.
			return file.isFile() ? new FileInputStream(file) : null;
		} catch (IOException e) {
			Tools.println("FileUtil readFile not found " + fileType + " " + name);
			return null;
		}
	}

	/** 在外存 SD_CARD_PATH + SD_DIR 下创建文件夹(及其上级文件夹) */
	public static final File createAbsSDFile(String name) {
		File file = new File(getSDCardPath() + BaseConstants.BaseConfig.SD_DIR + name);
		file.mkdirs();
		return file;
	}

	/** 把输入流写入外存的 buffer/ 文件夹，写入失败时设网络错误码 WRITE_FILE_ERROR */
	public static final void write2BufferSDFromInput(String name, InputStream input) {
		// A null stream, such as one from a failed readFile, is ignored without touching the error
		// code.
		if (input == null) {
			return;
		}
		File file = new File(getSDPath(BaseConstants.FILE_TYPE_SD_BUFFER_NORMAL, name));
		OutputStream output = null;
		try {
			file.getParentFile().mkdirs();
			output = new FileOutputStream(file);
			copy(input, output);
		} catch (IOException e) {
			Tools.getNetworkCtrl().setErrorCode(BaseConstants.NetErrorCode.WRITE_FILE_ERROR,
					"write2BufferSDFromInput " + name + " " + e);
		} finally {
			// The input is closed here as well, so the caller hands over the stream.
			close(input);
			close(output);
		}
	}

	/** 删除外存上的文件或整个文件夹 */
	public static final void del(String path) {
		delFile(new File(getSDCardPath() + path));
	}

	/**
	 * Children are deleted depth first so each folder is empty when delete runs; for a plain file
	 * listFiles returns null and only that file is deleted.
	 */
	private static final void delFile(File file) {
		File[] childs = file.listFiles();
		if (childs != null) {
			for (int i = 0; i < childs.length; i++) {
				delFile(childs[i]);
			}
		}
		file.delete();
	}

	/** 复制外存上的文件，目标文件夹不存在时创建 */
	public static final boolean copyFile(String src, String dest) {
		InputStream input = null;
		OutputStream output = null;
		try {
			File destFile = new File(getSDCardPath() + dest);
			destFile.getParentFile().mkdirs();
			input = new FileInputStream(getSDCardPath() + src);
			output = new FileOutputStream(destFile);
			copy(input, output);
			// Returns true only after the whole stream is copied; a missing source gives false.
			return true;
		} catch (IOException e) {
			Tools.println("FileUtil copyFile " + src + " " + dest + " " + e);
			return false;
		} finally {
			close(input);
			close(output);
		}
	}

	private static final void copy(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = input.read(buffer)) != -1) {
			output.write(buffer, 0, len);
		}
	}

	public static final void close(java.io.Closeable c) {
		if (c != null) {
			try {
				// A failed close is ignored, so this can run in finally blocks without replacing
				// an earlier result.
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
