/*
 * Keeps a local SQLite store of login accounts in two tables with identical columns, USER for
 * accounts and Tourist for guest logins, and mirrors the database file to a folder on shared
 * external storage. init must run first: it sets the local directory and context, creates both
 * tables, and, when storage write permission is granted and an older database exists at the shared
 * path, adds missing columns there and feeds its rows through the add methods. It then fills null
 * flag columns and rewrites guest-flagged USER rows. Every write method opens the helper's
 * database, runs its statement, closes it, and copies the local file to the shared path when
 * permission is granted. Flags are stored as the text "1" or "0", and loginTime as millisecond
 * text.
 */
package com.example.universalsdk.Utils.UserInfoManager;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.example.universalsdk.Mapper.StoreUserInfoMapper;
import com.example.universalsdk.Utils.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance per process; init(Context) has to be called before any other method, because every
 * method uses the helper and context that only init sets.
 */
public class UserInfoManager {

    /**
     * Set by init and used by every write method for the storage permission check; the shared db
     * field below is likewise reassigned and closed inside each method, so no method can rely on
     * it staying open after another runs.
     */
    private Context context;

    //数据库辅助类--》可以创建表和打开表
    private DatabaseHelper dbDatabaseHelper;

    //数据库对象--》可以获取里面的信息
    private SQLiteDatabase db;

    /**
     * All eight columns, including flags and loginTime, are text, and "if not exists" lets init
     * run this on every start without error.
     */
    private static final String CREATE_TABLE_Normal = "create table if not exists USER(id integer primary key autoincrement, " +
            "username text, password text,loginTime text, isTourist text, isBind text, isPhone text, isSMRZSuccess text)";

    /**
     * Tourist mirrors USER column for column, so the same row-to-mapper code reads either table.
     */
    private static final String CREATE_TABLE_Tourist = "create table if not exists Tourist(id integer primary key autoincrement, " +
            "username text, password text,loginTime text, isTourist text, isBind text, isPhone text, isSMRZSuccess text)";

    /**
     * Used only by insert and delete; the raw SQL strings spell out the table names themselves, so
     * a rename has to change both.
     */
    private static final String TABLE_NAME_Normal = "USER";
    private static final String TABLE_NAME_Tourist = "Tourist";

    private static UserInfoManager instance;
    /**
     * Starts as the shared suffix, but init replaces it with the app's external files directory
     * path, and every later open and copy uses that replaced value as the local source.
     */
    private static String LocalDir = "/yxsdk/";
    /**
     * Fixed suffix added to the shared external storage root; it names both the older database
     * read in init and the destination of every copy.
     */
    private static final String LocalDirFinal = "/yxsdk/";

    /**
     * Returns the same object on every call; the first call creates it without initializing it, so
     * init is still required.
     */
    public static UserInfoManager getInstance(){
        if(instance == null){
            instance = new UserInfoManager();
        }
        return instance;
    }

    private UserInfoManager(){

    }

    /**
     * Order matters: tables are created before the merge writes into them, and the null-flag fill
     * runs before handleOldTourist, whose equals calls need non-null isPhone and isSMRZSuccess.
     */
    public void init(Context context){
        //设置目录
        LocalDir = context.getExternalFilesDir(null).getPath();

        //存储context
        this.context = context;

        //判断是否存在内部的数据库
        boolean isExist = fileIsExists(LocalDir + "yxsdk.db");

        // Both branches do the same work; the existence check only changes the log message.
        if(isExist){
            //本地有这个库
            Log.v("DbInfo","存在数据库");

            // The helper is built on the local directory, and getWritableDatabase opens or creates
            // the file there.
            dbDatabaseHelper = new DatabaseHelper(context,LocalDir,true);
            db = dbDatabaseHelper.getWritableDatabase();
            // Tables are created explicitly here, so both exist whether the file was new or
            // already present.
            db.execSQL(CREATE_TABLE_Normal);
            db.execSQL(CREATE_TABLE_Tourist);
            // Closed right away; every later method reopens through the helper.
            db.close();
        }else{
            //本地无这个库
            Log.v("DbInfo","不存在数据库");

            //初始化数据库，创建表
            dbDatabaseHelper = new DatabaseHelper(context,LocalDir,true);
            db = dbDatabaseHelper.getWritableDatabase();
            db.execSQL(CREATE_TABLE_Normal);
            db.execSQL(CREATE_TABLE_Tourist);
            db.close();
        }

        //判断是否具有访问权限
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The merge runs only with write permission; without it the older shared database is
        // ignored, while the two steps after this block still run on the local database.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            //获取权限成功，则去合并数据表
            //旧的路径
            final String oldDir = Environment.getExternalStorageDirectory().getAbsolutePath() + LocalDirFinal;

            Log.e("DbInfo", "旧文件:" + oldDir + "yxsdk.db");

            boolean isOldFile = fileIsExists(oldDir + "yxsdk.db");
            if(isOldFile){
                Log.e("DbInfo", "存在旧文件");

                // A second helper on the shared directory; opening it writable lets columns and
                // tables be added in place before reading.
                DatabaseHelper oldDatabaseHelper = new DatabaseHelper(context,oldDir,true);

                try {
                    SQLiteDatabase oldDatabase = oldDatabaseHelper.getWritableDatabase();

                    //整个在大前提后面添加的两个字段
                    if(!checkColumnExist(oldDatabase,"isPhone")){
                        // checkColumnExist and addColumnToTable only look at and alter the USER
                        // table, so this step brings only USER up to the current column set.
                        addColumnToTable(oldDatabase,"isPhone");
                    }

                    if(!checkColumnExist(oldDatabase,"isSMRZSuccess")){
                        addColumnToTable(oldDatabase,"isSMRZSuccess");
                    }

                    // Ensures both tables exist in the older file, so the selects in
                    // startMergeData find a table even if one was never created there.
                    oldDatabase.execSQL(CREATE_TABLE_Normal);
                    oldDatabase.execSQL(CREATE_TABLE_Tourist);

                    // Rows are written one by one, so a failure part-way leaves the rows before it
                    // already in the local database.
                    startMergeData(oldDatabase);
                }catch(Exception e){
                    // Any exception during opening, altering or merging, including parse or
                    // null-flag errors, ends the merge here and init carries on with the local
                    // database.
                    Log.e("kxd","db Exception + " + e.getMessage());
                    oldDatabaseHelper.close();
                }
            }

        } else {
            //获取权限失败，none
            Log.e("kxd", "获取权限失败");
        }

        //对新增加的两个字段进行修改 （不管存储哪里）（现改内部）
        doSpecialActionToNewColumn();

        //整合接query的老旧的Tourist字段
        handleOldTourist();
    }

    //判断文件是否存在
    private boolean fileIsExists(String strFile){
        // Returns true only when File.exists reports true; any exception while checking is treated
        // as a missing file.
        try{
            File f = new File(strFile);
            if(!f.exists()){
                return false;
            }
        }
        catch (Exception e){
            return false;
        }

        return true;
    }

    /**
     * LIMIT 0 returns no rows, but the cursor still carries the column names, so getColumnIndex
     * tells whether the column exists; an exception, such as a missing USER table, yields false.
     */
    private boolean checkColumnExist(SQLiteDatabase db, String columnName){
        boolean result = false;
        Cursor cursor = null;
        try{
            //查询一行
            cursor = db.rawQuery( "SELECT * FROM USER LIMIT 0", null);
            result = (cursor != null && cursor.getColumnIndex(columnName) != -1);
        }catch (Exception e){

        }finally{
            // Closed in finally so the cursor is released on both success and failure.
            if(cursor!=null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return result ;
    }

    private void addColumnToTable(SQLiteDatabase db, String columnName){
        // The column name is joined straight into the SQL and is only ever one of the two fixed
        // names; the default gives existing rows the value 0 instead of null.
        db.execSQL("alter table USER add "+columnName+" text default 0");
    }

    /**
     * For each local USER row whose isPhone or isSMRZSuccess is null, sets both to "0", so later
     * mapping code can call equals on them.
     */
    private void doSpecialActionToNewColumn(){
        //对增加的字段进行操作，比如进行默认值的设置
        db = dbDatabaseHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from USER",null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()){
            int iPhoneIndex = cursor.getColumnIndex("isPhone");
            int iSMRZIndex = cursor.getColumnIndex("isSMRZSuccess");

            // If either value is null both are overwritten; a row with isPhone "1" and
            // isSMRZSuccess null ends with isPhone "0".
            if(cursor.getString(iPhoneIndex)==null || cursor.getString(iSMRZIndex) ==null ){
                // The update is keyed by username, so every row sharing that username is changed
                // at once.
                db.execSQL("update USER set isPhone=? , isSMRZSuccess=? where username=?",
                        new Object[]{"0",
                                "0",
                                cursor.getString(cursor.getColumnIndex("username"))
                        });
            }

            cursor.moveToNext();
        }

        cursor.close();
        db.close();
    }

    /**
     * Collects USER rows with isTourist "1"; those with 32-character usernames are deleted, and
     * the rest become regular accounts with password "0", loginTime set to now, isTourist "0", and
     * their other flags kept.
     */
    private void handleOldTourist(){
        //查询出所有游客标记账号
        db = dbDatabaseHelper.getWritableDatabase();

        List<StoreUserInfoMapper> existTouristList = new ArrayList<>();

        Cursor cursor = db.rawQuery("select * from USER where isTourist=?",new String[]{"1"});

        cursor.moveToFirst();

        while (!cursor.isAfterLast()){
            final String username = cursor.getString(cursor.getColumnIndex("username"));
            final String password = cursor.getString(cursor.getColumnIndex("password"));
            final String logintime = cursor.getString(cursor.getColumnIndex("loginTime"));
            final String isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
            final String isBind = cursor.getString(cursor.getColumnIndex("isBind"));
            final String isPhone = cursor.getString(cursor.getColumnIndex("isPhone"));
            final String isSMRZSuccess = cursor.getString(cursor.getColumnIndex("isSMRZSuccess"));

            StoreUserInfoMapper storeUserInfoMapper = new StoreUserInfoMapper();
            storeUserInfoMapper.setUsername(username);
            storeUserInfoMapper.setPassword(password);
            // Long.parseLong throws on a null or non-numeric loginTime, and nothing here catches
            // it, so it leaves init.
            storeUserInfoMapper.setLogintime(Long.parseLong(logintime));
            // equals on a null column throws NullPointerException; isPhone and isSMRZSuccess were
            // filled just before this by doSpecialActionToNewColumn.
            storeUserInfoMapper.setBind(isBind.equals("1"));
            storeUserInfoMapper.setTourist(isTourist.equals("1"));
            storeUserInfoMapper.setIsPhone(isPhone.equals("1"));
            storeUserInfoMapper.setIsSMRZSuccess(isSMRZSuccess.equals("1"));

            existTouristList.add(storeUserInfoMapper);

            cursor.moveToNext();
        }
        // The cursor is closed before any delete or update; the list holds the values, so the rows
        // can be changed without disturbing the read.
        cursor.close();

        if(existTouristList.size() > 0){
            for(int i = 0; i < existTouristList.size(); i++){
                // Length alone decides: a 32-character username is deleted, while an 11-character
                // one is kept and rewritten as a regular account.
                if(existTouristList.get(i).getUsername().length() == 32){
                    //游客
                    db.delete(TABLE_NAME_Normal, "username = ?", new String[]{existTouristList.get(i).getUsername()});
                }else{
                    //账号
                    db.execSQL("update USER set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                            new Object[]{"0",
                                    "" + System.currentTimeMillis(),
                                    "0",
                                    existTouristList.get(i).isBind()?"1":"0",
                                    existTouristList.get(i).isPhone()?"1":"0",
                                    existTouristList.get(i).isSMRZSuccess()?"1":"0",
                                    existTouristList.get(i).getUsername()
                            });
                }
            }
        }

        // Closes the handle opened at the top, after all deletes and updates have run.
        db.close();
    }

    /**
     * Reads every row of the older USER and Tourist tables and passes each through
     * addNormalUserInfoWithTime or addTouristUserInfoWithTime, which insert or update by username,
     * so running the merge again does not duplicate rows.
     */
    private void startMergeData(SQLiteDatabase oldDatabase){
        //查询并迁移数据（USER）
        Cursor cursor = oldDatabase.rawQuery("select * from USER",null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()){

            final String username = cursor.getString(cursor.getColumnIndex("username"));
            final String password = cursor.getString(cursor.getColumnIndex("password"));
            final String logintime = cursor.getString(cursor.getColumnIndex("loginTime"));
            final String isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
            final String isBind = cursor.getString(cursor.getColumnIndex("isBind"));
            final String isPhone = cursor.getString(cursor.getColumnIndex("isPhone"));
            final String isSMRZSuccess = cursor.getString(cursor.getColumnIndex("isSMRZSuccess"));

            StoreUserInfoMapper storeUserInfoMapper = new StoreUserInfoMapper();
            storeUserInfoMapper.setUsername(username);
            storeUserInfoMapper.setPassword(password);
            // Only the parsed login time of the mapper is used; parsing turns "0012" into "12" and
            // throws on non-numeric text, which init catches.
            storeUserInfoMapper.setLogintime(Long.parseLong(logintime));
            // A null flag makes equals throw here, which ends the merge through init's catch.
            storeUserInfoMapper.setBind(isBind.equals("1"));
            storeUserInfoMapper.setTourist(isTourist.equals("1"));
            storeUserInfoMapper.setIsPhone(isPhone.equals("1"));
            storeUserInfoMapper.setIsSMRZSuccess(isSMRZSuccess.equals("1"));

            // Flags go on as the original stored strings, so their text is kept unchanged in the
            // local table.
            addNormalUserInfoWithTime(username,
                    password,
                    isTourist,
                    isBind,
                    isPhone,
                    isSMRZSuccess,
                    storeUserInfoMapper.getLogintime() + "");

            cursor.moveToNext();
        }
        cursor.close();

        //查询并迁移数据（Tourist）
        Cursor touristCursor = oldDatabase.rawQuery("select * from Tourist",null);

        touristCursor.moveToFirst();

        // Same mapping as the USER loop, but rows go to the local Tourist table.
        while (!touristCursor.isAfterLast()){

            final String username = touristCursor.getString(touristCursor.getColumnIndex("username"));
            final String password = touristCursor.getString(touristCursor.getColumnIndex("password"));
            final String logintime = touristCursor.getString(touristCursor.getColumnIndex("loginTime"));
            final String isTourist = touristCursor.getString(touristCursor.getColumnIndex("isTourist"));
            final String isBind = touristCursor.getString(touristCursor.getColumnIndex("isBind"));
            final String isPhone = touristCursor.getString(touristCursor.getColumnIndex("isPhone"));
            final String isSMRZSuccess = touristCursor.getString(touristCursor.getColumnIndex("isSMRZSuccess"));

            StoreUserInfoMapper storeUserInfoMapper = new StoreUserInfoMapper();
            storeUserInfoMapper.setUsername(username);
            storeUserInfoMapper.setPassword(password);
            storeUserInfoMapper.setLogintime(Long.parseLong(logintime));
            storeUserInfoMapper.setBind(isBind.equals("1"));
            storeUserInfoMapper.setTourist(isTourist.equals("1"));
            storeUserInfoMapper.setIsPhone(isPhone.equals("1"));
            storeUserInfoMapper.setIsSMRZSuccess(isSMRZSuccess.equals("1"));

            addTouristUserInfoWithTime(username,
                    password,
                    isTourist,
                    isBind,
                    isPhone,
                    isSMRZSuccess,
                    storeUserInfoMapper.getLogintime() + "");

            touristCursor.moveToNext();
        }

        //关闭
        touristCursor.close();
        // Closes the older database only after both tables were read.
        oldDatabase.close();
    }

    /**
     * Returns a cursor already positioned on the first matching row, or null when none match; the
     * caller owns the returned cursor and must close it. The database handle is closed before
     * returning.
     */
    public Cursor searchNormalUserInfoByUserName(String username){
        db = dbDatabaseHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from USER where username=?",new String[]{username});

        cursor.moveToFirst();

        // isAfterLast after moveToFirst is false only when at least one row matched.
        if(cursor.isAfterLast() == false){

            db.close();
            return cursor;
        }else{
            cursor.close();
            db.close();
            return null;
        }

    }

    /**
     * Same contract as the USER lookup, but on the Tourist table.
     */
    public Cursor searchTouristUserInfoByUserName(String username){
        db = dbDatabaseHelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("select * from Tourist where username=?",new String[]{username});

        cursor.moveToFirst();

        if(cursor.isAfterLast() == false){

            db.close();
            return cursor;
        }else{
            cursor.close();
            db.close();
            return null;
        }
    }

    //更新账号
    public void updateNormalUserInfoWithTime(String username, String pwd, String isTourist, String isBind, String isPhone, String isSMRZSuccess,
                                             String logintime){
        // Overwrites every non-key column of each USER row with this username using the given
        // strings; if no row matches, nothing is inserted.
        db = dbDatabaseHelper.getWritableDatabase();

        db.execSQL("update USER set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                new Object[]{pwd,
                        logintime,
                        isTourist,
                        isBind,
                        isPhone,
                        isSMRZSuccess,
                        username
                });

        db.close();

        //如果有权限的话，那么就将数据保存到外部路径
        //判断是否具有访问权限
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shared copy is made after the database is closed, so the copied file reflects this
        // update.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            //将数据库拷贝到外部路径
            copyFile(LocalDir + "yxsdk.db",Environment.getExternalStorageDirectory().getAbsolutePath() + LocalDirFinal + "yxsdk.db");
        }
    }

    //添加账号
    public void addNormalUserInfoWithTime(String username,String strPwd,String isTourist,String isBind,String isPhone,String isSMRZSuccess,String time){
        // Insert-or-update by username: a null lookup result means no row, so a new one is
        // inserted; otherwise the existing row is overwritten.
        Cursor cursorNormal = searchNormalUserInfoByUserName(username);

        if(cursorNormal == null){
            Log.d("kxd","not found");

            db = dbDatabaseHelper.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("username",username);
            values.put("password",strPwd);
            values.put("loginTime",time);
            values.put("isTourist",isTourist);
            values.put("isBind",isBind);
            values.put("isPhone",isPhone);
            values.put("isSMRZSuccess",isSMRZSuccess);

            // Values go in exactly as passed, so callers must supply "1"/"0" flags and numeric
            // loginTime text for the read methods to parse them.
            db.insert(TABLE_NAME_Normal,null,values);

            db.close();
        }else{
            Log.d("kxd","found");
            // The lookup cursor is closed before updating; the update copies the file itself, and
            // this method copies again below, so a found row causes two copies.
            cursorNormal.close();

            updateNormalUserInfoWithTime(username,
                    strPwd,
                    isTourist,
                    isBind,
                    isPhone,
                    isSMRZSuccess,
                    time);
        }


        //如果有权限的话，那么就将数据保存到外部路径
        //判断是否具有访问权限
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Copy after the insert or update so the shared file holds the new row.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            //将数据库拷贝到外部路径
            copyFile(LocalDir + "yxsdk.db",Environment.getExternalStorageDirectory().getAbsolutePath() + LocalDirFinal + "yxsdk.db");
        }

    }

    //添加游客
    public void addTouristUserInfoWithTime(String username,String strPwd,String isTourist,String isBind,String isPhone,String isSMRZSuccess,String time){
        // Same insert-or-update as the account version, but on the Tourist table and its lookup.
        Cursor cursorTourist = searchTouristUserInfoByUserName(username);

        if(cursorTourist == null){
            Log.d("kxd","not found");

            db = dbDatabaseHelper.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("username",username);
            values.put("password",strPwd);
            values.put("loginTime",time);
            values.put("isTourist",isTourist);
            values.put("isBind",isBind);
            values.put("isPhone",isPhone);
            values.put("isSMRZSuccess",isSMRZSuccess);

            db.insert(TABLE_NAME_Tourist,null,values);

            db.close();
        }else{
            Log.d("kxd","found");
            cursorTourist.close();

            // The update copies the file too, so this path also copies twice.
            updateTouristUserInfoWithTime(username,
                    strPwd,
                    isTourist,
                    isBind,
                    isPhone,
                    isSMRZSuccess,
                    time);
        }

        //如果有权限的话，那么就将数据保存到外部路径
        //判断是否具有访问权限
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            //将数据库拷贝到外部路径
            copyFile(LocalDir + "yxsdk.db",Environment.getExternalStorageDirectory().getAbsolutePath() + LocalDirFinal + "yxsdk.db");
        }
    }

    //更新游客
    public void updateTouristUserInfoWithTime(String username, String pwd, String isTourist, String isBind, String isPhone, String isSMRZSuccess,
                                              String logintime){
        // Same overwrite as the account update, applied to Tourist rows with this username.
        db = dbDatabaseHelper.getWritableDatabase();

        db.execSQL("update Tourist set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                new Object[]{pwd,
                        logintime,
                        isTourist,
                        isBind,
                        isPhone,
                        isSMRZSuccess,
                        username
                });

        db.close();

        //如果有权限的话，那么就将数据保存到外部路径
        //判断是否具有访问权限
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            //将数据库拷贝到外部路径
            copyFile(LocalDir + "yxsdk.db",Environment.getExternalStorageDirectory().getAbsolutePath() + LocalDirFinal + "yxsdk.db");
        }
    }

    //复制文件
    public static void copyFile(String oldPath, String newPath)
    {
        // Returns without touching the destination when the source is missing, not a regular file,
        // or unreadable, logging which check failed.
        System.out.println("进入方法");
        try
        {
            File oldFile = new File(oldPath);
            if (!oldFile.exists())
            {
                Log.e("copytFile", "copyFile:  oldFile not exist.");
                return;
            }
            else if (!oldFile.isFile())
            {
                Log.e("copytFile", "copyFile:  oldFile not file.");
                return;
            }
            else if (!oldFile.canRead())
            {
                Log.e("copytFile", "copyFile:  oldFile cannot read.");
                return;
            }
            
            System.out.println(newPath);
            // FileOutputStream truncates an existing destination and throws if its folder does not
            // exist; try-with-resources closes both streams either way.
            try (FileInputStream fileInputStream = new FileInputStream(oldPath);
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath))
            {
                // Copies in 1024-byte chunks, writing only the bytes read, so a 2500-byte file
                // goes out as 1024, 1024 and 452.
                byte[] buffer = new byte[1024];
                int byteRead;
                while ((byteRead = fileInputStream.read(buffer)) != -1)
                {
                    fileOutputStream.write(buffer, 0, byteRead);
                }
                fileOutputStream.flush();
            }
        } catch (Exception e) {
            // Every I/O failure is printed and swallowed, so callers never learn whether the copy
            // happened.
            e.printStackTrace();
        }
    }

    //更新账号
    public void updateNormalUserInfo(String username, String pwd, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        // Same as updateNormalUserInfoWithTime except loginTime is set to the current time in
        // milliseconds.
        db = dbDatabaseHelper.getWritableDatabase();

        db.execSQL("update USER set password=? , loginTime=? , isTourist=? , isBind=? , isPhone=? , isSMRZSuccess=? where username=?",
                new Object[]{pwd,
                        "" + System.currentTimeMillis(),
                        isTourist,
                        isBind,
                        isPhone,
                        isSMRZSuccess,
                        username
                });

        db.close();

        //如果有权限的话，那么就将数据保存到外部路径
        //判断是否具有访问权限
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            //将数据库拷贝到外部路径
            copyFile(LocalDir + "yxsdk.db",Environment.getExternalStorageDirectory().getAbsolutePath() + LocalDirFinal + "yxsdk.db");
        }
    }

    //添加账号
    public void addNormalUserInfo(String username, String strPwd, String isTourist, String isBind, String isPhone, String isSMRZSuccess) {
        // Insert-or-update by username like addNormalUserInfoWithTime, but always stamps the
        // current time.
        Cursor cursorNormal = searchNormalUserInfoByUserName(username);

        if (cursorNormal == null) {
            Log.d("kxd", "not found");

            db = dbDatabaseHelper.getWritableDatabase();

            ContentValues values = new ContentValues();

            values.put("username", username);
            try {
                values.put("password", strPwd);
            } catch (Exception e) {

            }
            // Stored as millisecond text, the form the read methods parse with Long.parseLong.
            values.put("loginTime", "" + System.currentTimeMillis());
            values.put("isTourist", isTourist);
            values.put("isBind", isBind);
            values.put("isPhone", isPhone);
            values.put("isSMRZSuccess", isSMRZSuccess);

            db.insert(TABLE_NAME_Normal, null, values);

            db.close();
        } else {
            Log.d("kxd", "found");
            cursorNormal.close();

            // The update also stamps the current time and copies the file, so a found row leads to
            // two copies.
            updateNormalUserInfo(username,
                    strPwd,
                    isTourist,
                    isBind,
                    isPhone,
                    isSMRZSuccess);
        }


        //如果有权限的话，那么就将数据保存到外部路径
        //判断是否具有访问权限
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            //将数据库拷贝到外部路径
            copyFile(LocalDir + "yxsdk.db",Environment.getExternalStorageDirectory().getAbsolutePath() + LocalDirFinal + "yxsdk.db");
        }

    }

    //获取所有账号列表
    public ArrayList<StoreUserInfoMapper> getAllUserInfo(){
        // Returns USER rows followed by Tourist rows as mappers, or null when both tables are
        // empty, never an empty list.
        ArrayList<StoreUserInfoMapper> storeUserInfoMappers = new ArrayList<>();

        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from USER", null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            final String username = cursor.getString(cursor.getColumnIndex("username"));
            final String password = cursor.getString(cursor.getColumnIndex("password"));
            final String logintime = cursor.getString(cursor.getColumnIndex("loginTime"));
            final String isTourist = cursor.getString(cursor.getColumnIndex("isTourist"));
            final String isBind = cursor.getString(cursor.getColumnIndex("isBind"));
            final String isPhone = cursor.getString(cursor.getColumnIndex("isPhone"));
            final String isSMRZSuccess = cursor.getString(cursor.getColumnIndex("isSMRZSuccess"));

            StoreUserInfoMapper storeUserInfoMapper = new StoreUserInfoMapper();
            // Empty or null username and password are left unset here, so those mapper fields keep
            // their defaults; the Tourist loop below sets them unconditionally.
            if (!TextUtils.isEmpty(username)){
                storeUserInfoMapper.setUsername(username);
            }
            if (!TextUtils.isEmpty(password)){
                storeUserInfoMapper.setPassword(password);
            }
            // A null or non-numeric loginTime throws here, and the exception reaches the caller.
            storeUserInfoMapper.setLogintime(Long.parseLong(logintime));
            storeUserInfoMapper.setBind(isBind.equals("1"));
            storeUserInfoMapper.setTourist(isTourist.equals("1"));
            storeUserInfoMapper.setIsPhone(isPhone.equals("1"));
            storeUserInfoMapper.setIsSMRZSuccess(isSMRZSuccess.equals("1"));

            storeUserInfoMappers.add(storeUserInfoMapper);

            cursor.moveToNext();
        }

        db.close();

        // Reopened through the helper for the Tourist query.
        db = dbDatabaseHelper.getWritableDatabase();
        Cursor cursorTourist = db.rawQuery("select * from Tourist",null);

        cursorTourist.moveToFirst();

        while (!cursorTourist.isAfterLast()){

            final String username = cursorTourist.getString(cursorTourist.getColumnIndex("username"));
            final String password = cursorTourist.getString(cursorTourist.getColumnIndex("password"));
            final String logintime = cursorTourist.getString(cursorTourist.getColumnIndex("loginTime"));
            final String isTourist = cursorTourist.getString(cursorTourist.getColumnIndex("isTourist"));
            final String isBind = cursorTourist.getString(cursorTourist.getColumnIndex("isBind"));
            final String isPhone = cursorTourist.getString(cursorTourist.getColumnIndex("isPhone"));
            final String isSMRZSuccess = cursorTourist.getString(cursorTourist.getColumnIndex("isSMRZSuccess"));

            StoreUserInfoMapper storeUserInfoMapper = new StoreUserInfoMapper();
            storeUserInfoMapper.setUsername(username);
            storeUserInfoMapper.setPassword(password);
            storeUserInfoMapper.setLogintime(Long.parseLong(logintime));
            storeUserInfoMapper.setBind(isBind.equals("1"));
            storeUserInfoMapper.setTourist(isTourist.equals("1"));
            storeUserInfoMapper.setIsPhone(isPhone.equals("1"));
            storeUserInfoMapper.setIsSMRZSuccess(isSMRZSuccess.equals("1"));

            storeUserInfoMappers.add(storeUserInfoMapper);

            cursorTourist.moveToNext();
        }

        db.close();
        // Counts are only used to choose between null and the list; they equal the number of rows
        // each loop mapped.
        int count = cursor.getCount();
        int touristCount = cursorTourist.getCount();
        cursor.close();
        cursorTourist.close();

        // With 0 USER and 0 Tourist rows the result is null; with 2 and 0 it is a two-element
        // list.
        if(count == 0 && touristCount == 0){
            //表示表中没有数据
            Log.d("kxd","getAllUserInfo 表中没有数据");
            return null;
        }else{
            //表示表中有数据
            Log.d("kxd","getAllUserInfo 表中有数据, count = " + count + "," + touristCount);
            return storeUserInfoMappers;
        }
    }

    //删除账号
    public void deleteUserInfo(String username){
        // Deletes every USER row with this username; Tourist rows are never removed by this
        // method.
        db = dbDatabaseHelper.getWritableDatabase();

        db.delete(TABLE_NAME_Normal,"username = ?",new String[]{username});

        db.close();

        //如果有权限的话，那么就将数据保存到外部路径
        //判断是否具有访问权限
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Copy after deletion so the shared file no longer holds the removed rows.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            //将数据库拷贝到外部路径
            copyFile(LocalDir + "yxsdk.db",Environment.getExternalStorageDirectory().getAbsolutePath() + LocalDirFinal + "yxsdk.db");
        }
    }
}
