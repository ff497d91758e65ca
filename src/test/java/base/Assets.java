package base;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * An asset pack laid over the app's own assets before GameHost.start(), as a build flavour's
 * assets would be: its files hide the shipped ones of the same name. config.txt starts as the
 * shipped text; config(key, value) changes or adds one line.
 */
public final class Assets {
	private final Map<String, byte[]> mFiles = new LinkedHashMap<String, byte[]>();
	private String mConfig;

	public Assets() throws Exception {
		mConfig = new String(read("config.txt"), "UTF-8");
	}

	/** The shipped asset's bytes. */
	public static byte[] read(String name) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	public Assets config(String key, String value) {
		Matcher m = Pattern.compile("(?m)^" + Pattern.quote(key) + " = .*$").matcher(mConfig);
		String line = key + " = " + value;
		mConfig = m.find() ? m.replaceAll(Matcher.quoteReplacement(line)) : mConfig + "\n" + line + "\n";
		return this;
	}

	public Assets file(String name, byte[] data) {
		mFiles.put(name, data);
		return this;
	}

	/** A workbook written with Book (sheets as Book.write). */
	public Assets book(String name, Object[][]... sheets) throws Exception {
		File f = Book.write(File.createTempFile("book", ".xls"), sheets);
		return file(name, Files.readAllBytes(f.toPath()));
	}

	/** Adds the pack (stored uncompressed, so openFd works) to the app's assets. */
	public void install() throws Exception {
		file("config.txt", mConfig.getBytes("UTF-8"));
		File zip = File.createTempFile("assets", ".apk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (Map.Entry<String, byte[]> e : mFiles.entrySet()) {
			ZipEntry entry = new ZipEntry("assets/" + e.getKey());
			CRC32 crc = new CRC32();
			crc.update(e.getValue());
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(e.getValue().length);
			entry.setCrc(crc.getValue());
			out.putNextEntry(entry);
			out.write(e.getValue());
		}
		out.close();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(RuntimeEnvironment.getApplication().getAssets(),
				zip.getAbsolutePath());
	}
}
