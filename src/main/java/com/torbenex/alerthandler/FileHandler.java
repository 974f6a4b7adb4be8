/*
 * Wraps app-private storage on Android: directories from getDir with MODE_PRIVATE, File objects
 * inside them, and int or string values in the default SharedPreferences, where errors are caught
 * and reads fall back to the caller's default. Built on these are a per-key counter, per-file
 * premium flags and a count of mp4 files in the "hindi" and "english" directories.
 */
package com.torbenex.alerthandler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

public class FileHandler {
    public static boolean IsFileExist(Context context, String folderName, String fileName) {
        // getDir creates the directory when absent, so the check may leave an empty folder behind
        // while still returning false for a missing file.
        File directory = context.getDir(folderName, Context.MODE_PRIVATE);
        File imageFile = new File(directory, fileName);
        if (imageFile.exists())
            return true;
        return false;
    }

    /**
     * Only builds the path; the file itself appears when something writes to it.
     */
    public static File createFile(Context context, String sFolderName, String fileName) {
        File directory = context.getDir(sFolderName, Context.MODE_PRIVATE);
        return new File(directory, fileName);
    }

    /**
     * Resolves the path against the external storage root, not app-private storage.
     */
    public static File createFileInMemory(String sFilepath)
    {
        File sdDir = Environment.getExternalStorageDirectory();
        return new File(sdDir , sFilepath);
    }

    public static void SaveDataInt(Context c, String key, int data) {

        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(key, data);
            // commit writes synchronously; its result and any exception are dropped, so a failed
            // save goes unnoticed.
            editor.commit();

        }catch (Exception e){}
    }

    public static int ReadDataInt(Context c, String key, int defaultValue) {
        try{
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPref.getInt(key, defaultValue);

        }catch (Exception e){
            return defaultValue;
        }
    }

    public static void SaveDataString(Context c, String key, String data) {

        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(key, data);
            editor.commit();

        }catch (Exception e){}
    }

    public static String ReadDataString(Context c, String key, String defaultValue) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(c);
            return sharedPref.getString(key, defaultValue);
        }catch (Exception e){
            return  defaultValue;
        }
    }

    /**
     * Falls back to 0, not defaultValue, so the first call on a new key stores and returns 1, the
     * next 2.
     */
    public static int ReadAutoIncrementFile(Context c, String key, int defaultValue) {
        int iValue = ReadDataInt(c, key, 0);
        iValue++;
        SaveDataInt(c, key, iValue);
        return iValue;
    }

    public static int TotalFileCount(Context context) {
        // To Check File in Hindi Folder
        File directoryHindi = context.getDir("hindi", Context.MODE_PRIVATE);
        // To Check File in English Folder
        File directoryEnglish = context.getDir("english", Context.MODE_PRIVATE);

        int hindiNumber = GetFileCount(directoryHindi);
        int englishNumber = GetFileCount(directoryEnglish);

        int totalNumberOfFile =hindiNumber+englishNumber;
        return totalNumberOfFile;
    }

    public static int HindiFileCount(Context context) {
        File directoryHindi = context.getDir("hindi", Context.MODE_PRIVATE);
        return GetFileCount(directoryHindi);

    }

    public static int EnglishFileCount(Context context) {
        File directoryEnglish = context.getDir("english", Context.MODE_PRIVATE);
        return GetFileCount(directoryEnglish);
    }

    public static void BuyVideoForUnlcok(Context context, String fileName) {
        // Any stored value other than 0 counts as unlocked; for "clip.mp4" the key is
        // "clip.mp4_premium".
        FileHandler.SaveDataInt(context, fileName+"_premium", 100);
    }

    public  static boolean IsVideoUnlock(Context context, String fileName) {
        int flag = FileHandler.ReadDataInt(context, fileName+"_premium", 0);
        if (flag != 0)
            return true;
        else
            return false;
    }


    private static int GetFileCount(File directory) {
        if (directory.exists()) {
            File[] files = null;
            // listFiles returns null when the directory cannot be listed, which counts as 0.
            if (directory.listFiles() == null)
                return 0;
            files = directory.listFiles();
            int finalFileCount = 0;
            for (int i = 0; i < files.length; i++) {
                // Tests the whole absolute path: "a.mp4" counts, "a_120.mp4" and "a.txt" do not,
                // and a "120" in the directory part excludes every file.
                if (!files[i].getAbsolutePath().contains("120")) {
                    if(files[i].getAbsolutePath().endsWith("mp4"))
                        finalFileCount++;
                }
            }
            return finalFileCount;
        } else {
            return 0;
        }
    }


    public static String KEY_APP_NAMES_TRIED_TO_INSTALL = "AppNamesTriedtoInstall";
    public static String KEY_APP_NAMES_INSTALLED_BY_APP = "AppNamesInstalledByApp";
}
