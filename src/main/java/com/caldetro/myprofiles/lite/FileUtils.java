package com.caldetro.myprofiles.lite;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the backup, import and debug report copies. Nothing here throws: a failed copy
 * returns false so the caller can try the next storage location.
 */
public final class FileUtils {

	public static boolean copyFile(String src, String dst) {
		boolean bOk = false;
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);

			byte[] buffer = new byte[8192];
			int length;
			// Copies in 8 KB blocks until read returns -1 at the end of the file.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}

			// Set only after the whole file is written. A failure part way returns false and can
			// leave a partial dst file.
			bOk = true;
		} catch (Exception e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}

		return bOk;
	}

	public static void deleteFile(String path) {
		// The result of delete is ignored, so a missing file raises no error.
		new File(path).delete();
	}

	// The app folders under root: DevStudio/MyProfiles for backups and reports, Fancy01 for the
	// settings copy
	public static void createDirectory(String root) {
		// mkdirs creates missing parents and leaves existing folders as they are.
		new File(root + "/DevStudio/MyProfiles").mkdirs();
		new File(root + "/Fancy01").mkdirs();
	}

	public static void prepareStorage(boolean bSdcardExtPath) {
		createDirectory(ProfileHelper.getExternalStoragePath(bSdcardExtPath));
	}

	// A file on the SD card can be used only while the card is mounted read-write
	public static boolean isStorageWritable(String path) {
		return !MyProfiles.isOnSdCard(path)
				|| Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState());
	}

	public static boolean dumpLogcat(String path) {
		boolean bOk = false;

		try {
			Process process = Runtime.getRuntime().exec(
					new String[] { "logcat", "-d", "-f", path });
			// Only exit code 0 counts as success. waitFor blocks until logcat has written the
			// file.
			bOk = process.waitFor() == 0;
		} catch (Exception e) {
		}

		return bOk;
	}
}
