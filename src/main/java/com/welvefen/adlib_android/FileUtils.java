/*
 * Static file and configuration helpers: saving and reading bytes or text on disk and in
 * app-private storage, checking external storage state, hashing a string to hex, and checking the
 * app's manifest for required activities, a service, permissions and a metadata value. Every text
 * constant comes from the strings table, filled once at class load by passing each literal through
 * prepareChars and then decodeString. The methods mostly swallow their own exceptions and signal
 * failure, if at all, through an AdLog line and a null, false or empty result instead of throwing.
 */
package com.welvefen.adlib_android;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileUtils {
    /**
     * Built once during class initialisation; the methods below look entries up by fixed index,
     * for example index 29 as an external storage state, 34 as a MessageDigest algorithm name and
     * 32, 33 and 0 as warning text.
     */
    private static final String[] strings = {
            /* 0 */decodeString(prepareChars("")),
            /* 1 */decodeString(prepareChars("")),
            /* 2 */decodeString(prepareChars("")),
            /* 3 */decodeString(prepareChars("")),
            /* 4 */decodeString(prepareChars("")),
            /* 5 */decodeString(prepareChars("")),
            /* 6 */decodeString(prepareChars("")),
            /* 7 */decodeString(prepareChars("")),
            /* 8 */decodeString(prepareChars("")),
            /* 9 */decodeString(prepareChars("")),
            /* 10 */decodeString(prepareChars("")),
            /* 11 */decodeString(prepareChars("")),
            /* 12 */decodeString(prepareChars("")),
            /* 13 */decodeString(prepareChars("")),
            /* 14 */decodeString(prepareChars("")),
            /* 15 */decodeString(prepareChars("")),
            /* 16 */decodeString(prepareChars("")),
            /* 17 */decodeString(prepareChars("")),
            /* 18 */decodeString(prepareChars("")),
            /* 19 */decodeString(prepareChars("")),
            /* 20 */decodeString(prepareChars("")),
            /* 21 */decodeString(prepareChars("")),
            /* 22 */decodeString(prepareChars("")),
            /* 23 */decodeString(prepareChars("")),
            /* 24 */decodeString(prepareChars("")),
            /* 25 */decodeString(prepareChars("")),
            /* 26 */decodeString(prepareChars("")),
            /* 27 */decodeString(prepareChars("")),
            /* 28 */decodeString(prepareChars("")),
            /* 29 */decodeString(prepareChars("")),
            /* 30 */decodeString(prepareChars("")),
            /* 31 */decodeString(prepareChars("")),
            /* 32 */decodeString(prepareChars("")),
            /* 33 */decodeString(prepareChars("")),
            /* 34 */decodeString(prepareChars("")) };

    // Writes the bytes to the given path unless a file already exists there.
    public static File saveBytesToFile(byte[] paramArrayOfByte, String paramString) {
        // Declared outside the try so the catch can delete a partly written file and the finally
        // can close the stream.
        File localFile = null;
        BufferedOutputStream localBufferedOutputStream = null;
        try {
            localFile = new File(paramString);
            // The returned File does not tell the caller whether anything was written on this
            // call.
            if (localFile.exists()) {
                return localFile;
            }
            // For a bare name with no directory part getParentFile returns null, and the resulting
            // exception lands in the catch below.
            localFile.getParentFile().mkdirs();
            localFile.createNewFile();
            localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(localFile));
            localBufferedOutputStream.write(paramArrayOfByte);
            localBufferedOutputStream.close();
            return localFile;
        } catch (Exception localException) {
            localException.printStackTrace();
            AdLog.logWarning(strings[32]);
            if (localFile != null)
                localFile.delete();
            return localFile;
        } finally {
            // Only does work when an exception skipped the close inside the try; a failing close
            // is logged, not thrown.
            if (localBufferedOutputStream != null)
                try
                {
                    localBufferedOutputStream.close();
                } catch (IOException localIOException) {
                    AdLog.logWarning(strings[32]);
                }
        }
    }

    /**
     * Although FileNotFoundException is declared, it is a subclass of IOException and is caught
     * below, so a missing file yields an empty string.
     */
    public static String readPrivateFile(Context paramContext, String paramString) throws FileNotFoundException {
        // Starts empty so every read failure returns "" rather than null.
        String str = new String();
        FileInputStream localFileInputStream = null;
        try {
            localFileInputStream = paramContext.openFileInput(paramString);
            StringBuffer localStringBuffer = new StringBuffer();
            int i = 0;
            // Reads one byte at a time and maps each byte 0 to 255 onto the char of the same
            // value, so multi-byte UTF-8 text comes back as separate chars, not decoded
            // characters.
            while (i != -1) {
                i = localFileInputStream.read();
                // At end of stream, continue jumps to the loop test, which then sees -1 and stops.
                if (i == -1)
                    continue;
                localStringBuffer.append((char)i);
            }
            localFileInputStream.close();
            str = localStringBuffer.toString();
            return str;
        } catch (IOException localIOException) {
            if (localFileInputStream != null)
                try {
                    localFileInputStream.close();
                } catch (IOException ignored) {
                }
        }
        return str;
    }

    /**
     * Null input throws, since nothing here catches it.
     */
    public static String extractToken(String paramString) {
        // The search runs on a lower-cased copy, but the slice below is cut from the original
        // string, so the result keeps its original case.
        int i = paramString.toLowerCase().indexOf(strings[31]);
        if (i != -1) {
            int j = paramString.toLowerCase().lastIndexOf("", i);
            if (j != -1) {
                j++;
                // The slice ends four characters after the start of the match and begins one past
                // j.
                i += 4;
                paramString = paramString.substring(j, i);
            }
        }
        else {
            // With no match the input is replaced by a fixed table entry rather than returned
            // unchanged.
            paramString = strings[30];
        }

        return paramString;
    }

    /**
     * The Context argument is not read; the file is opened without append, so existing content is
     * replaced.
     */
    public static void saveTextToFile(Context paramContext, File paramFile, String paramString) {
        BufferedOutputStream localBufferedOutputStream = null;
        try {
            localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(paramFile));
            // getBytes uses the platform default charset.
            localBufferedOutputStream.write(paramString.getBytes());
        }
        catch (Exception localException)
        {
            AdLog.logWarning(strings[32]);
        }
        finally
        {
            if (localBufferedOutputStream != null)
                try
                {
                    localBufferedOutputStream.close();
                } catch (IOException localIOException) {
                    AdLog.logWarning(strings[32]);
                }
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name; every failure is silently ignored, so
     * callers get no signal.
     */
    public static void writePrivateFile(Context paramContext, String paramString, byte[] paramArrayOfByte) {
        FileOutputStream localFileOutputStream = null;
        try {
            localFileOutputStream = paramContext.openFileOutput(paramString, Context.MODE_PRIVATE);
            localFileOutputStream.write(paramArrayOfByte);
            localFileOutputStream.flush();
            localFileOutputStream.close();
        } catch (FileNotFoundException localFileNotFoundException) {
        }
        catch (IOException localIOException)
        {
        }
        finally
        {
            if (localFileOutputStream != null)
                try
                {
                    localFileOutputStream.close();
                } catch (IOException localIOException) {
                }
        }
    }

    public static boolean isExternalStorageMounted()
    {
        try
        {
            String state = Environment.getExternalStorageState();
            // Exact string match with one table entry; any other state, or an exception, gives
            // false.
            if (state.equals(strings[29]))
                return true;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true when at least one problem was found; isExist selects two required activities
     * instead of one.
     */
    public static boolean checkManifestConfig(Context paramContext, boolean isExist) {
        // Debug mode adds a duplicate of one required activity here and changes the loop guards
        // below.
        boolean IsLogDebug = SqliteOpenHelper.debugMode;
        StringBuffer localStringBuffer = new StringBuffer();

        List<String> localRequiredActivities = new ArrayList<String>();
        List<String> localDeclaredActivities = new ArrayList<String>();
        List<String> localRequestedPermissions = new ArrayList<String>();

        // Maps each required activity name to the message line printed when it is absent.
        HashMap<String, String> demos = new HashMap<String, String>();
        try
        {
            if (isExist)
            {
                localRequiredActivities.add(strings[22]);
                demos.put(strings[22], strings[3]);
                localRequiredActivities.add(strings[14]);
                demos.put(strings[14], strings[15]);

                if (IsLogDebug)
                {
                    // removeAll later drops both copies when declared, but if missing, its message
                    // is printed twice.
                    localRequiredActivities.add(strings[22]);
                    demos.put(strings[22], strings[3]);
                }

            }
            else
            {
                localRequiredActivities.add(strings[22]);
                demos.put(strings[22], strings[3]);
            }

        }
        catch (Exception localException)
        {
            throw localException;
        }

        // Seven permission names the app must request; whatever survives removeAll below is
        // reported.
        List<String> noPermissions = new ArrayList<String>();
        noPermissions.add(strings[18]);
        noPermissions.add(strings[5]);
        noPermissions.add(strings[19]);
        noPermissions.add(strings[9]);
        noPermissions.add(strings[26]);
        noPermissions.add(strings[2]);
        noPermissions.add(strings[24]);

        String prefix = strings[10];
        String suffix = strings[28];

        try {
            PackageManager pm = paramContext.getPackageManager();
            // Flags are PackageManager constants: 1 is GET_ACTIVITIES, 4096 GET_PERMISSIONS, 4
            // GET_SERVICES and 128 GET_META_DATA, each matching the field read below.
            PackageInfo pi = pm.getPackageInfo(paramContext.getPackageName(), 1);

            PackageInfo permissionsInfo = pm.getPackageInfo(paramContext.getPackageName(), 4096);
            PackageInfo servicesInfo = pm.getPackageInfo(paramContext.getPackageName(), 4);

            ApplicationInfo ai = pm.getApplicationInfo(paramContext.getPackageName(), 128);

            ActivityInfo[] activityInfos = pi.activities;
            ServiceInfo[] serviceInfos = servicesInfo.services;
            String[] permissions = permissionsInfo.requestedPermissions;

            // -100 marks a missing key or missing metadata bundle, which appends the two
            // configuration messages.
            int check_debug = ai.metaData == null ? -100 : ai.metaData.getInt(strings[23], -100);
            if (check_debug == -100) {
                localStringBuffer.append(strings[1]);
                localStringBuffer.append(strings[7]);
            }

            // No activities declared at all, so every required activity is reported.
            if (activityInfos == null) {
                localStringBuffer.append(strings[13]);
                for (String key : localRequiredActivities)
                {
                    localStringBuffer.append(new StringBuilder(String.valueOf(demos.get(key))).append("\n").toString());
                }

            }
            else {
                int i = 0;
                int len = activityInfos.length;
                if ((IsLogDebug) || (i < len))
                {
                    do {
                        localDeclaredActivities.add(activityInfos[i].name);
                        i++;
                    }while (i < len);
                }

                // Leaves only required activities not found among the declared class names.
                localRequiredActivities.removeAll(localDeclaredActivities);
                if (localRequiredActivities.size() != 0)
                {
                    localStringBuffer.append(strings[13]);
                    for (String key : localRequiredActivities)
                    {
                        localStringBuffer.append(new StringBuilder(String.valueOf(demos.get(key))).append("\n").toString());
                    }

                }
            }

            // A null array and an empty array produce the same service report.
            if (serviceInfos == null)
            {
                localStringBuffer.append(strings[11]);
                localStringBuffer.append(strings[4]).append(strings[8]).append(strings[21]).append(strings[17]).append(strings[20]).append(strings[12]).append(strings[16]);
            }
            else if (serviceInfos.length == 0)
            {
                localStringBuffer.append(strings[11]);
                localStringBuffer.append(strings[4]).append(strings[8]).append(strings[21]).append(strings[17]).append(strings[20]).append(strings[12]).append(strings[16]);
            }
            else {
                // Report only when no declared service name starts with the expected prefix
                for (int i = 0; i < serviceInfos.length; i++)
                {
                    if (serviceInfos[i].name.indexOf(strings[6]) == 0)
                        break;
                    // Reached on the last entry only when no earlier entry matched; with three
                    // non-matching services the report is appended once, at index 2.
                    if (i == serviceInfos.length - 1)
                    {
                        localStringBuffer.append(strings[11]);
                        localStringBuffer.append(strings[4]).append(strings[8]).append(strings[21]).append(strings[17]).append(strings[20]).append(strings[12]).append(strings[16]);
                    }
                }
            }

            if (permissions == null)
            {
                localStringBuffer.append(strings[25]);
                for (String key : noPermissions)
                {
                    // Each missing permission is printed as prefix + name + suffix on its own
                    // line.
                    localStringBuffer.append(new StringBuilder(String.valueOf(prefix)).append(key).append(suffix).append("\n").toString());
                }

            }
            else {
                int i = 0;
                int len = permissions.length;
                if ((IsLogDebug) || (i < len))
                {
                    do {
                        localRequestedPermissions.add(permissions[i]);
                        i++;
                    }while (i < len);
                }

                // Leaves only required permissions the manifest does not request.
                noPermissions.removeAll(localRequestedPermissions);
                if (noPermissions.size() != 0)
                {
                    localStringBuffer.append(strings[25]);
                    for (String key : noPermissions)
                    {
                        localStringBuffer.append(new StringBuilder(String.valueOf(prefix)).append(key).append(suffix).append("\n").toString());
                    }

                }
            }

        }
        catch (Exception localException)
        {
            AdLog.logError(strings[27]);
        }

        try
        {
            // The buffer is logged as an error even when empty.
            AdLog.logError(localStringBuffer.toString());

            return localStringBuffer.length() > 0;
        }
        catch (Exception localException)
        {
            throw localException;
        }
    }

    /**
     * Returns null for a null file, a missing file or a read error; only the null case skips the
     * stack trace.
     */
    public static byte[] readFileBytes(File paramFile) {
        FileInputStream localFileInputStream = null;
        ByteArrayOutputStream localByteArrayOutputStream = null;
        byte[] arrayOfByte1 = (byte[])null;
        try {
            if (paramFile == null)
            {
                AdLog.logWarning(strings[33]);
                return arrayOfByte1;
            }
            localFileInputStream = new FileInputStream(paramFile);
            // Reads 4096-byte chunks and appends only the i bytes each read returned, so the last
            // partial chunk adds no padding.
            localByteArrayOutputStream = new ByteArrayOutputStream(4096);
            byte[] arrayOfByte2 = new byte[4096];
            int i;
            while ((i = localFileInputStream.read(arrayOfByte2)) != -1)
                localByteArrayOutputStream.write(arrayOfByte2, 0, i);

            localFileInputStream.close();
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
            // collected bytes.
            localByteArrayOutputStream.close();
            return localByteArrayOutputStream.toByteArray();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
            AdLog.logWarning(strings[0]);
        } finally {
            if (localFileInputStream != null)
                try
                {
                    localFileInputStream.close();
                } catch (IOException localIOException) {
                }
        }
        return arrayOfByte1;
    }

    public static boolean isBlank(String paramString) {
        // trim removes leading and trailing chars up to U+0020, so a string of spaces, tabs or
        // newlines counts as blank.
        if ((paramString == null) || ("".equals(paramString)) || (paramString.trim().equals("")))
            return true;

        return false;
    }

    /**
     * Same as readFileBytes but with 1024-byte chunks, and a null file returns null without
     * logging.
     */
    public static byte[] readFileBytesBuffered(File paramFile) {
        FileInputStream localFileInputStream = null;
        ByteArrayOutputStream localByteArrayOutputStream = null;
        byte[] arrayOfByte1 = (byte[])null;
        if (paramFile == null) {
            return arrayOfByte1;
        }
        try
        {
            localFileInputStream = new FileInputStream(paramFile);
            localByteArrayOutputStream = new ByteArrayOutputStream(1024);
            byte[] arrayOfByte2 = new byte[1024];
            int i;
            while ((i = localFileInputStream.read(arrayOfByte2)) != -1)
                localByteArrayOutputStream.write(arrayOfByte2, 0, i);

            localFileInputStream.close();
            localByteArrayOutputStream.close();
            return localByteArrayOutputStream.toByteArray();
        }
        catch (IOException localIOException)
        {
            AdLog.logWarning(strings[0]);
        }
        finally
        {
            if (localFileInputStream != null)
                try
                {
                    localFileInputStream.close();
                } catch (IOException localIOException) {
                }
        }return arrayOfByte1;
    }

    /**
     * Returns null when the digest cannot be built or the input is null, after printing the stack
     * trace.
     */
    public static final String hashHex(String paramString)
    {
        String hex = null;
        try {
            StringBuffer localStringBuffer = new StringBuffer();
            MessageDigest localMessageDigest = MessageDigest.getInstance(strings[34]);
            // String bytes use the platform default charset, so the hash of non-ASCII text depends
            // on it.
            localMessageDigest.update(paramString.getBytes());
            byte[] arrayOfByte1 = localMessageDigest.digest();
            for (int i = 0; i < arrayOfByte1.length; i++) {
                int j = arrayOfByte1[i];
                if (j < 0)
                {
                    // Maps a signed byte to 0 to 255 before hex formatting: -1 becomes 255,
                    // printed "ff", and -128 becomes 128, printed "80".
                    j += 256;
                }
                if (j < 16)
                {
                    localStringBuffer.append("");
                }
                localStringBuffer.append(Integer.toHexString(j));
            }

            hex = localStringBuffer.toString();
            return hex;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }return hex;
    }

    /**
     * Any exception, such as a null path, leaves the result false.
     */
    public static boolean fileExists(String paramString)
    {
        boolean IsFileExists = false;
        try {
            File localFile = new File(paramString);
            IsFileExists = localFile.exists();
        } catch (Exception localException) {
        }
        return IsFileExists;
    }

    /**
     * Deletes only a regular file; a directory or missing path is left as is, and every exception
     * is swallowed, so callers can't tell whether deletion happened.
     */
    public static void deleteFile(String paramString)
    {
        try {
            File localFile = new File(paramString);
            try
            {
                if (!localFile.exists()) {
                    return;
                }
                if (localFile.isFile())
                    localFile.delete();
            }
            catch (Exception localException1)
            {
                // Rethrown only to reach the outer catch, which discards it.
                throw localException1;
            }
        }
        catch (Exception localException2) {
        }
    }

    /**
     * For an array shorter than two, the first char is XORed with 0x2E; longer arrays pass through
     * unchanged to decodeString.
     */
    private static char[] prepareChars(String paramString) {
        char[] arrayOfChar = paramString.toCharArray();
        if (arrayOfChar.length < 2)
            arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x2E);
        return arrayOfChar;
    }

    /**
     * XORs each char in place with a key picked by position modulo 5, cycling 27, 13, 23, 44, 46,
     * then returns the interned result so equal entries share one String instance.
     */
    private static String decodeString(char[] paramArrayOfChar) {
        int i = paramArrayOfChar.length;
        int k;
        for (int j = 0; i > j; j++)
        {
            char c = paramArrayOfChar[j];
            switch (j % 5)
            {
            case 0:
                k = 27;
                break;
            case 1:
                k = 13;
                break;
            case 2:
                k = 23;
                break;
            case 3:
                k = 44;
                break;
            default:
                k = 46;
            }

            paramArrayOfChar[j] = ((char)(c ^ k));
        }
        return new String(paramArrayOfChar).intern();
    }
}
