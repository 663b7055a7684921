/*
 * Resolves a stable user id. getUserId first reads HotlinePrefs, migrating an id from legacy
 * shared preference files when prefs hold none. Next it reads a hidden file in the app's files
 * folder, and last it generates a random UUID and writes it to that file. Recovering an id from
 * legacy prefs or from the file posts a FetchMessage. The file name hashes the package name with
 * the app id from prefs, so it changes if that app id changes.
 */
package com.ralrolor.hotline.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.tordemex.konotor.common.CommonUtils;
import com.tordemex.konotor.model.User;
import com.ralrolor.hotline.common.HotlinePrefs;
import com.ralrolor.hotline.service.helper.MessageBus;
import com.ralrolor.hotline.service.message.FetchMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class UserIdStore {

    /**
     * Returns null when PrefsUtil reports storage as not writable, or on an IOException.
     * createNewFile returns false for an existing file, which is then returned as is.
     */
    private static File getOrCreateUuidFile(Context cxt) {
        if(PrefsUtil.isExternalStorageWritable(cxt)) {
            File uuidFile = getUuidFile(cxt);
            try{
              // Create the file if it doesn't exist.
              if(uuidFile.createNewFile()) {
                  return uuidFile;
              } else if (uuidFile.exists()) {
                  return uuidFile;
              }
            } catch (IOException ioEx) {
                CommonUtils.logException(ioEx);
            }
        }
        return null;
    }

    public static String getUserId(Context cxt) {
        HotlinePrefs prefs = HotlinePrefs.getInstance(cxt);

        // Migrate a user id kept in legacy prefs
        if (StringUtil.isBlank(prefs.getUserId())) {
          // A true result means the legacy id was already stored in prefs, so the read below picks
          // it up.
          if (migrateLegacyPrefs(cxt)) {
              MessageBus.post(cxt, new FetchMessage());
          }
        }
        String userId = prefs.getUserId();
        if (!StringUtil.isBlank(userId)) {
          return userId;
        }

        File uuidFile = getUuidFile(cxt);

        // readUuidFile returns an empty string without read storage permission or on an IO error,
        // and that leads to a fresh UUID.
        if (uuidFile.isFile() && uuidFile.canRead()) {
            String readUserId = readUuidFile(cxt, uuidFile.getPath());
            if (!StringUtil.isBlank(readUserId)) {
                // User id found in the external file
                MessageBus.post(cxt, new FetchMessage());
                return readUserId;
            }
        }
        //Fresh install
        userId = UUID.randomUUID().toString();
        // The new id is written to the file only; prefs are not set here.
        writeUuidFile(cxt, userId);
        return userId;
    }

    /**
     * Only builds the path and never creates the file. Example: package "a.b" with app id "x"
     * gives "." followed by the hash of "a.b_x".
     */
    private static File getUuidFile(@NonNull Context context) {
      /**
       * The app's private files folder, which other apps can neither read nor write
       */
      File file = context.getFilesDir();

      HotlinePrefs prefs = HotlinePrefs.getInstance(context);

      String packageName = context.getPackageName();

      /**
       * Hidden file named after a hash of
       * packageName and appId
       */
      String filename = "." + PrefsUtil.hash(packageName + '_' + prefs.getAppId());
      return new File(file, filename);
    }

    public static void deleteUuidFile(Context cxt) {
        // Without write storage permission the file is left in place.
        if(PermissionUtil.hasWriteStoragePermission(cxt)) {
            File file = getUuidFile(cxt);
            if(file.exists()) {
                if(file.delete()){
                    Log.i("HOTLINE", "File Deleted :" + file.getPath());
                } else {
                    Log.i("HOTLINE", "File not Deleted :" + file.getPath());
                }
            }
        }
    }

    //Method to migrate from prefs to file
    private static boolean migrateLegacyPrefs(Context c) {

        // The shared_prefs folder sits next to the files folder. Each file with the legacy prefix
        // is opened by its name minus the last extension, so "P.xml" is opened as "P".
        String sharedPrefsPath = c.getFilesDir().getParentFile().getAbsolutePath() + "/shared_prefs";
        boolean shouldFetch = false;
        File f = new File(sharedPrefsPath);
        if (f.list() != null) {
            for(String prefName : f.list()) {
                if(prefName.startsWith("com.tordemex.konotor")) {
                    prefName = prefName.substring(0, prefName.lastIndexOf("."));
                    SharedPreferences p = c.getSharedPreferences(prefName, Context.MODE_PRIVATE);
                    String legacyId = p.getString("k_user_id", "");
                    if (!StringUtil.isBlank(legacyId)) {
                        shouldFetch = true;
                        HotlinePrefs.getInstance(c).setUserId(legacyId);
                        //Clear all prefs
                        p.edit().clear().commit();
                        writeUuidFile(c, legacyId);
                    }
                }
            }
        }
        return shouldFetch;
    }

    /**
     * Blank fields are skipped, so existing prefs values are never overwritten with blanks.
     */
    public static void copyUserDetails(@NonNull HotlinePrefs hotlinePrefs, @NonNull User user) {

        if (hotlinePrefs == null || user == null ) {
            return;
        }

        if (!StringUtil.isBlank(user.getName())) {
            hotlinePrefs.setUserName(user.getName());
        }

        if (!StringUtil.isBlank(user.getEmail())) {
            hotlinePrefs.setUserEmail(user.getEmail());
        }

        if (!StringUtil.isBlank(user.getPhone())) {
            hotlinePrefs.setUserPhone(user.getPhone());
        }

        if (!StringUtil.isBlank(user.getPhoneCountry())) {
            hotlinePrefs.setUserPhoneCountry(user.getPhoneCountry());
        }

        if (!StringUtil.isBlank(user.getIdentifier())) {
            hotlinePrefs.setUserIdentifier(user.getIdentifier());
        }
    }

    /**
     * A new FileOutputStream truncates the file. The id is written as UTF-8 bytes, followed by a
     * line separator written through a writer on the same stream. Nothing is written when no file
     * could be obtained.
     */
    public static void writeUuidFile(Context cxt, String content) {
        File file = getOrCreateUuidFile(cxt);
        if (file != null) {
            try (FileOutputStream fstream = new FileOutputStream(file)) {
                fstream.write(content.getBytes("UTF-8"));
                OutputStreamWriter writer = new OutputStreamWriter(fstream);
                writer.append(System.getProperty("line.separator"));
                writer.flush();
                writer.close();
                fstream.close();
            } catch (IOException ioEx) {
                CommonUtils.logException(ioEx);
            }
        }
    }

    /**
     * Lines are concatenated without separators, so "abc" plus a trailing line break reads back as
     * "abc". Without read storage permission, or on an error, the result is an empty string.
     */
    public static String readUuidFile(Context cxt, String fileName) {

        if (PermissionUtil.hasReadStoragePermission(cxt)) {
            try (FileInputStream fstream = new FileInputStream(fileName)) {
                if (fstream != null) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(fstream, "UTF-8"));
                    String line;
                    StringBuilder builder = new StringBuilder();

                    while((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    fstream.close();
                    return builder.toString();
                }
            } catch (IOException ioEx) {
                CommonUtils.logException(ioEx);
            }
        }
        return "";
    }
}
