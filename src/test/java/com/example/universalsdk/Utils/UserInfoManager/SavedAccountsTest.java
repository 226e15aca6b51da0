/*
 * Tests the on-device account store. SaveInfoUtils keeps login history newest first and removes
 * accounts by name. An old shared-storage database is merged in only when the storage permission
 * is granted. First-run and remote-login flags survive a new SaveInfoUtils instance. setUp creates
 * a fresh environment before each test, so no test sees another test's saved data.
 */
package com.example.universalsdk.Utils.UserInfoManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.SdkTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SavedAccountsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.fresh();
    }

    @Test
    public void savedAccountsAreNewestFirstUpdatedInPlaceAndDeletable() throws Exception {
        // The manager is initialised before the store is read; before that, no account is saved
        // and getUserInfo returns null, not an empty list.
        UserInfoManager.getInstance().init(app);
        SaveInfoUtils store = new SaveInfoUtils(app);
        assertNull(store.getUserInfo());
        store.SaveAccountInfo("first01", "pass01");
        // The short sleeps give each save a distinct login time, so the newest-first order is
        // strict.
        Thread.sleep(5);
        store.SaveAccountInfo("second01", "pass02");
        Thread.sleep(5);
        // Saving first01 again updates its row in place: the list still holds two entries, with
        // the new password and a newer time.
        store.SaveAccountInfo("first01", "pass03");

        ArrayList<StoreUserInfoMapper> list = store.getUserInfo();
        assertEquals(2, list.size());
        assertEquals("first01", list.get(0).getUsername());
        assertEquals("pass03", list.get(0).getPassword());
        assertEquals("second01", list.get(1).getUsername());
        assertTrue(list.get(0).getLogintime() > list.get(1).getLogintime());

        store.removeUserInfo("first01");
        list = store.getUserInfo();
        assertEquals(1, list.size());
        assertEquals("second01", list.get(0).getUsername());
    }

    @Test
    public void oldDatabaseInSharedStorageIsMergedWhenPermitted() throws Exception {
        // The old database is placed under external storage, the location this merge reads from.
        File dir = new File(Environment.getExternalStorageDirectory(), "yxsdk");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(dir, "yxsdk.db"), null);
        //旧版本的表还没有isPhone、isSMRZSuccess两列
        old.execSQL("create table USER(id integer primary key autoincrement, username text, password text,loginTime text, isTourist text, isBind text)");
        old.execSQL("insert into USER(username,password,loginTime,isTourist,isBind) values('old01','oldpass','1000','0','1')");
        // This row has isTourist '1' and a 32-character name; it is left out of the merged list,
        // so only old01 is expected.
        old.execSQL("insert into USER(username,password,loginTime,isTourist,isBind) values('0123456789abcdef0123456789abcdef','x','2000','1','0')");
        old.close();

        UserInfoManager.getInstance().init(app);
        // Without WRITE_EXTERNAL_STORAGE the old file is not read at all.
        assertNull("no merge without the storage permission", new SaveInfoUtils(app).getUserInfo());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // init runs a second time after the grant, so the merge happens on a later init, not only
        // on the first one.
        UserInfoManager.getInstance().init(app);
        ArrayList<StoreUserInfoMapper> list = new SaveInfoUtils(app).getUserInfo();
        assertEquals(1, list.size());
        StoreUserInfoMapper account = list.get(0);
        assertEquals("old01", account.getUsername());
        assertEquals("oldpass", account.getPassword());
        assertEquals(1000, account.getLogintime());
        // isBind comes across from the old '1'. isPhone, which the old table lacks, defaults to
        // false.
        assertTrue(account.isBind());
        assertFalse(account.isPhone());
    }

    @Test
    public void firstRunAndRemoteLoginRecordsPersist() {
        SaveInfoUtils store = new SaveInfoUtils(app);
        // isFirstOpenApp returns true exactly once and then records that the app has been opened.
        assertTrue(store.isFirstOpenApp());
        assertFalse(store.isFirstOpenApp());

        assertTrue(store.isRemoteLogin("10001"));
        store.SaveRemoteLogin("10001");
        store.SaveRemoteLogin("10002");
        SaveInfoUtils again = new SaveInfoUtils(app);
        assertFalse(again.isFirstOpenApp());
        assertFalse(again.isRemoteLogin("10001"));
        assertFalse(again.isRemoteLogin("10002"));
        // Saving 10002 does not replace 10001: every saved id is remembered, and an id never saved
        // still counts as a remote login.
        assertTrue(again.isRemoteLogin("10003"));
    }
}
