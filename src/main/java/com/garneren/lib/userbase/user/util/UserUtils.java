/*
 * Reads a whole text file from the app's assets or from a raw resource into a single String.
 * parseFromAssets returns whatever it read before an IOException. parseFromRaw returns "" on any
 * exception.
 */
package com.garneren.lib.userbase.user.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UserUtils {

    public static String parseFromAssets(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        StringBuilder sb = new StringBuilder();
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            // Lines are joined with no separator, so a file holding "a" and "b" on two lines comes
            // back as "ab".
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String parseFromRaw(Context context, int id) {
        String result = "";
        try {
            InputStream inputStream = context.getResources().openRawResource(id);
            InputStreamReader inputReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            // An exception while opening or reading, such as an unknown resource id, is caught,
            // and any lines already read are discarded.
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }
}
