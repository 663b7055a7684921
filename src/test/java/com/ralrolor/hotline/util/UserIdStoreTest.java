/*
 * Checks where UserIdStore.getUserId finds the user id: a new id kept in a dot-file in the app's
 * files directory, an id set in HotlinePrefs, or a legacy konotor prefs id. A legacy id is moved
 * into HotlinePrefs and the file. It also checks that copyUserDetails keeps a stored field when
 * the user's value is blank.
 */
package com.ralrolor.hotline.util;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ralrolor.hotline.common.HotlinePrefs;
import com.tordemex.konotor.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UserIdStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final HotlinePrefs prefs = HotlinePrefs.getInstance(app);

    @Test
    public void userIdNewThenFromItsPrivateFileFromPrefsOrMigratedFromLegacyPrefsOverTheFile() {
        // Grants storage permissions and mounts external storage, so storage is available to
        // getUserId.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // File.delete removes a directory only when it is empty, so this also asserts that no
        // preference file exists yet.
        assertTrue(new File(app.getFilesDir().getParentFile(), "shared_prefs").delete()); // a fresh install has none
        String fresh = UserIdStore.getUserId(app);
        assertEquals(fresh, UserIdStore.getUserId(app));
        // Exactly one file whose name starts with a dot was written to the files directory.
        assertEquals(1, app.getFilesDir().list((dir, name) -> name.startsWith(".")).length);

        prefs.setUserId("prefs-id");
        assertEquals("prefs-id", UserIdStore.getUserId(app));

        prefs.setUserId("");
        SharedPreferences legacy = app.getSharedPreferences("com.tordemex.konotor.prefs", Context.MODE_PRIVATE);
        legacy.edit().putString("k_user_id", "legacy-id").commit();
        // The legacy id wins over the file's id; it is copied into HotlinePrefs and removed from
        // the legacy prefs.
        assertEquals("legacy-id", UserIdStore.getUserId(app));
        assertEquals("legacy-id", prefs.getUserId());
        assertTrue(legacy.getAll().isEmpty());
        prefs.setUserId("");
        // With prefs cleared again the id still reads as legacy-id, so the migration also replaced
        // the id in the file.
        assertEquals("legacy-id", UserIdStore.getUserId(app));
    }

    @Test
    public void copyUserDetailsKeepsWhatTheUserLeavesBlank() {
        prefs.setUserEmail("old@example.com");
        User user = new User();
        user.setName("Ann");
        user.setEmail(" ");
        // The email " " is blank, so the stored email stays, while the name is copied.
        UserIdStore.copyUserDetails(prefs, user);
        assertEquals("Ann", prefs.getUserName());
        assertEquals("old@example.com", prefs.getEmail());
    }
}
