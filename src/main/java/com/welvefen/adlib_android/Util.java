/*
 * Static helpers for text, time stamps, hex, files and zip archives. Every string table entry and
 * constant is produced at class load by passing a keyed character array through decrypt, so any
 * method that logs, formats or compares depends on that static initialisation. Time and date
 * strings come from patterns in the table; random text draws from randomAlphabet or from UUIDs.
 * zipPath gathers paths and hands them to zipFiles, while unzip writes each entry under a target
 * directory and asks isInsideDir to drop any whose resolved path falls outside it.
 */
package com.welvefen.adlib_android;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Util {
	public static final String constantD = decrypt(toCharArrayKeyed(""));
	private static final String randomAlphabet = decrypt(toCharArrayKeyed(""));
	/**
	 * Indexes as used below: 0 is the log tag, 1 is compared with the lower-cased storage state, 2
	 * and 6 prefix log messages, 3 is the odd-length error message, and 4 and 5 are the time and
	 * date patterns.
	 */
	private static final String[] strings = new String[] {
			decrypt(toCharArrayKeyed("")),
			decrypt(toCharArrayKeyed("")),
			decrypt(toCharArrayKeyed("")),
			decrypt(toCharArrayKeyed("")),
			decrypt(toCharArrayKeyed("")),
			decrypt(toCharArrayKeyed("")),
			decrypt(toCharArrayKeyed("")) };
	public static final String[] tokens = { decrypt(toCharArrayKeyed("")),
			decrypt(toCharArrayKeyed("")), decrypt(toCharArrayKeyed("")),
			decrypt(toCharArrayKeyed("")), decrypt(toCharArrayKeyed("")),
			decrypt(toCharArrayKeyed("")) };

	public static final String constantC = decrypt(toCharArrayKeyed(""));
	public static final String constantA = decrypt(toCharArrayKeyed(""));
	public static final String constantI = decrypt(toCharArrayKeyed(""));
	public static final String constantF = decrypt(toCharArrayKeyed(""));
	public static final String constantE = decrypt(toCharArrayKeyed(""));
	public static final String constantG = decrypt(toCharArrayKeyed(""));
	public static final String constantH = decrypt(toCharArrayKeyed(""));
	public static final String constantL = decrypt(toCharArrayKeyed(""));
	public static final String constantJ = decrypt(toCharArrayKeyed(""));
	public static final String constantB = decrypt(toCharArrayKeyed(""));

	/**
	 * Concatenates the pieces between each newline, keeping any carriage returns; for example
	 * "a\nb\n" appends "a", then "b", then the empty tail substring(4, 4), giving "ab".
	 */
	public static String stripLineBreaks(String text) {
		int start, end;
		start = 0;
		end = text.indexOf("\n", 0);
		String result = "";
		while (end != -1) {
			result += text.substring(start, end);
			start = end + 1;
			end = text.indexOf("\n", start);
		}
		result += text.substring(start, text.length());
		return result;
	}

	public static String getTimeString() {
		SimpleDateFormat sdf = new SimpleDateFormat(strings[4]);
		return sdf.format(new Date());
	}

	public static String getDateString() {
		SimpleDateFormat sdf = new SimpleDateFormat(strings[5]);
		return sdf.format(new Date());
	}

	/**
	 * The seed is the current millisecond, so two calls in the same millisecond with the same
	 * length return the same string; a length of zero returns the empty string.
	 */
	public static String randomString(int length) {
		StringBuffer sb;
		Random rd;

		rd = new Random(System.currentTimeMillis());
		sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			int index = rd.nextInt(randomAlphabet.length());
			sb.append(randomAlphabet.charAt(index));			
		}
		return sb.toString();
	}

	/**
	 * Adds fresh 36-character UUID strings until there are enough characters, then truncates; for
	 * example, length 50 takes two UUIDs (72 characters) and keeps the first 50, hyphens included.
	 */
	public static String randomUuid(int length) {
		String result = UUID.randomUUID().toString();
		Log.i(strings[0], strings[6] + result.length());
		while (result.length() < length) {
			result += UUID.randomUUID().toString();
		}
		return result.substring(0, length);
	}

	public static String getFileName(String fileName) {
		return fileName.substring(fileName.lastIndexOf("") + 1);
	}

	/**
	 * mkdir creates only the last path component, and its result is ignored, so a missing parent
	 * leaves nothing created and reports nothing.
	 */
	public static void makeDir(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * Masking with 0xff maps negative bytes to 80 through FF, and single digits are padded; for
	 * example {0x0A, -1} gives "0a" plus "ff", upper-cased to "0AFF".
	 */
	public static String toHexString(byte[] data) {

		String hex = "";
		for (int i = 0; i < data.length; i++) {
			String part = Integer.toHexString(data[i] & 0xff);
			if ((part).length() == 1) {
				hex += "0" + part;
			} else {
				hex += part;
			}
		}

		return hex.toUpperCase();
	}

	/**
	 * When the input has fewer than two characters, its first character is also XORed with 71
	 * before decrypt applies its positional key; longer inputs pass through unchanged.
	 */
	private static char[] toCharArrayKeyed(String input) {
		char[] content = input.toCharArray();

		if (content.length < 2) {
			content[0] ^= 71;
		}
		return content;
	}

	// XOR-decodes the characters with a repeating five-value key.
	private static String decrypt(char[] input) {
		int index = 0;
		int length = input.length;

		while (length > index) {
			char ch = input[index];
			char key;

			// The key cycles by position modulo 5 through 59, 109, 114, 9, 71; for example index 7
			// has remainder 2, so its key is 114. Applying the same masks again restores the
			// input.
			switch (index % 5) {
			case 0:
				key = 59;
				break;
			case 3:
				key = 9;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 114;
				break;
			default:
				key = 71;
				break;
			}
			input[index] = (char) (ch ^ key);
			index++;
		}
		// Interning returns the pooled instance, so equal decoded strings are the same object.
		return new String(input).intern();
	}

	/**
	 * Returns the empty string unless the lower-cased storage state equals strings[1]; otherwise
	 * it returns the storage directory's absolute path and logs it.
	 */
	public static String getExternalStoragePath() {
		String externalStoragePath = "";

		if (Environment.getExternalStorageState().toLowerCase()
				.equals(strings[1])) {
			externalStoragePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			if (!externalStoragePath.endsWith("")) {
				externalStoragePath += "";
			}
			Log.i(strings[0], strings[2] + externalStoragePath);
		}
		return externalStoragePath;
	}

	/**
	 * Overwrites path with the default-charset bytes of info; IO errors are printed, not thrown,
	 * so callers cannot tell whether the write happened.
	 */
	public static void writeFile(String info, String path) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(info.getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Line terminators are dropped, so a file holding "a\nb\n" reads as "ab"; closing the
	 * DataInputStream also closes the file stream beneath it.
	 */
	public static String readTextFile(String fileName) throws IOException {
		String str;
		FileInputStream fstream;
		DataInputStream in;
		BufferedReader br;
		String temp;
	
		str = "";
		fstream = new FileInputStream(fileName);
		in = new DataInputStream(fstream);
		br = new BufferedReader(new InputStreamReader(in));
       
		while ((temp = br.readLine()) != null) {
			str += temp;
		}
		in.close();
		return str;
	}

	/**
	 * Reads ASCII hex digits two at a time; an odd length throws with message strings[3], and a
	 * non-hex pair throws NumberFormatException. For example, the bytes of "0AFF" give {10, -1},
	 * since 255 cast to byte is -1.
	 */
	public static byte[] hexToBytes(byte[] byteArray) {
		byte[] result;
		int i;

		if (byteArray.length % 2 != 0) {
			throw new IllegalArgumentException(strings[3]);
		}
		result = new byte[byteArray.length / 2];
		for (i = 0; i < byteArray.length;) {
			String temp = new String(byteArray, i, 2);
			result[i / 2] = (byte) Integer.parseInt(temp, 16);
			i = i + 2;
		}
		return result;
	}

	/**
	 * The buffer size comes from available(); readFully throws EOFException if fewer bytes arrive,
	 * and the finally closes the file even when reading fails.
	 */
	public static byte[] readBytes(String fileName) throws IOException {
		byte[] buffer;
		FileInputStream in;

		in = new FileInputStream(fileName);
		try {
			buffer = new byte[in.available()];
			new DataInputStream(in).readFully(buffer);
		} finally {
			in.close();
		}

		return buffer;
	}

	/**
	 * Ignores its argument and always returns the empty string.
	 */
	public static String emptyText(String text) {
		return "";
	}

	/**
	 * Any existing archive at destName is deleted first; each input path that exists becomes an
	 * entry named by getFileName, and missing paths are skipped. Returns destName on success, or
	 * the empty string after logging an IOException, including the ZipException raised when two
	 * inputs give the same entry name.
	 */
	private static String zipFiles(String[] fileName, String destName) {
		String zipName;

		byte[] buf;
		File zipFile;
		try {
			ZipOutputStream out;
			int i;
			FileInputStream fin;

			buf = new byte[1024];
			zipFile = new File(destName);
			if (zipFile.exists()) {
				zipFile.delete();
			}
			out = new ZipOutputStream(new FileOutputStream(destName));
			i = 0;
			// The only exit is this return, once every name has been handled, and it closes the
			// archive first.
			while (true) {
				if (i >= fileName.length) {
					out.close();
					return destName;
				}

				zipFile = new File(fileName[i]);
				if (zipFile.exists()) {
					fin = new FileInputStream(fileName[i]);
					out.putNextEntry(new ZipEntry( getFileName(fileName[i])));
					int len;
					while ((len = fin.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					out.closeEntry();
					fin.close();
				}
				i++;
			}
		} catch (IOException e) {
			Log.i(strings[0], e.toString());
			zipName = "";
		}
		return zipName;
	}

	/**
	 * A directory contributes only its direct children, by absolute path; any other path is passed
	 * on as a single file.
	 */
	private static String zipPath(String srcPath, String destName) {
		File file;
		String zipName;

		file = new File(srcPath);
		zipName = "";
		if (file.isDirectory()) {

			int i;
			File[] files;
			String[] fileNames;

			i = 0;
			files = file.listFiles();

			fileNames = new String[files.length];
			while (i < files.length) {
				fileNames[i] = files[i].getAbsolutePath();
				i++;
			}
			zipName = zipFiles(fileNames, destName);
		} else {
			zipName = zipFiles(new String[] { srcPath }, destName);
		}
		return zipName;
	}

	/**
	 * Returns the entry names written, in archive order, or null when the zip file is missing or
	 * an IOException occurs. Directory entries and entries rejected by isInsideDir are not listed.
	 * baseDir is the canonical output directory, so it matches the canonical entry paths that
	 * isInsideDir compares.
	 */
	public static Vector unzip(String zipFileName, String outputDirectory) {
		Log.i(strings[0], zipFileName);
		Log.i(strings[0], outputDirectory);
		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try {
			int count;
			String filename;
			FileInputStream fis;
			BufferedInputStream bis;
			byte[] buffer;
			ZipEntry entry;
			File outputFile;
			Vector filesName = new Vector();
			File zipFile = new File(zipFileName);
			if (zipFile.exists()) {
				fis = new FileInputStream(zipFileName);
				bis = new BufferedInputStream(fis);
				zis = new ZipInputStream(bis);
				buffer = new byte[512];
				entry = null;
				File ouputFileDir = new File(outputDirectory);
				if (!ouputFileDir.exists()) {
					ouputFileDir.mkdirs();
				}
				File baseDir = new File(outputDirectory, ".").getCanonicalFile();
				while ((entry = zis.getNextEntry()) != null) {
					filename = entry.getName();
					outputFile = new File(outputDirectory, filename);
					// Skips entries such as "../x" whose canonical target leaves baseDir.
					if (!isInsideDir(baseDir, outputFile)) {
						continue;
					}
					if (entry.isDirectory()) {
						outputFile.mkdirs();
						continue;
					}
					// Parents are created because a file entry can come before, or without, its
					// directory entry.
					outputFile.getParentFile().mkdirs();
					fos = new FileOutputStream(outputFile);

					while ((count = zis.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					// Clearing fos keeps the catch block from closing a stream that is already
					// closed.
					fos = null;
					filesName.add(filename);

				}
				zis.close();
				return filesName;
			}
		} catch (IOException ioe) {
			Log.i(strings[0], ioe.toString());
			try {
				if (fos != null) {
					fos.close();
				}
				if (zis != null) {
					zis.close();
				}
			} catch (IOException ignored) {
			}
		}
		return null;
	}

	/**
	 * The trailing separator stops a sibling such as /out2/x from passing for base /out; the base
	 * directory itself also fails, since its canonical path lacks that separator.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String base = baseDir.getPath();
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

}
