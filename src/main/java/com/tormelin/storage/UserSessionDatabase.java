/*
 * Opens the user-session SQLite database and brings its schema up to the latest version, and
 * copies the database file to and from a backup on external storage. The constructor first
 * restores the file from the backup when the database file is missing. It then opens or creates
 * the database and runs each migration step in order, keyed on the stored version. The opened
 * handle is a static field shared by all instances; getDatabase returns it and closeDatabase
 * closes it.
 */
package com.tormelin.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.util.file.FileUtils2;

import java.io.File;

public class UserSessionDatabase {
	public static final String DB_NAME = "userSessionInfoDB";
    public static final String TABLE_NAME = "userSessionInfo";
    /**
     * Static, so every instance replaces the handle held by earlier ones. It stays null if opening
     * fails.
     */
    private static SQLiteDatabase database = null;
    
    public SQLiteDatabase getDatabase(){
    	return database;
    }

    public UserSessionDatabase() {
    	// Restoring must come before openOrCreateDatabase; otherwise a new empty database would be
    	// created and the backup would never be copied back.
    	restoreDatabase();
    	try {
    		database = ApplicationInit.appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
    		// A fresh database, version 0, gets the base table and becomes version 1, and the
    		// steps below then add the later columns in the same pass.
    		if (database.getVersion() < 1) {
    			StringBuilder sqlBuilder = new StringBuilder();
    			sqlBuilder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
    			sqlBuilder.append("userId VARCHAR, ");
    			sqlBuilder.append("password VARCHAR,");
    			sqlBuilder.append("autoLogin int,");
    			sqlBuilder.append("remember int,");
    			// 是否登录标识
    			sqlBuilder.append("login int");
    			sqlBuilder.append(");");
    			database.execSQL(sqlBuilder.toString());
    			database.setVersion(1);
    		}
            // The checks are sequential ifs, not else-ifs, so one pass moves a database through
            // every later step: version 3 runs steps 3 through 11 and ends at 12.
            if (database.getVersion() == 1) {
            	try {
            		database.execSQL("alter table " + TABLE_NAME
                            + " add flag int");
				} catch (Exception e) {
					Logger.error(e);
				}
            	// The version is raised even when the ALTER failed and was only logged, so a
            	// failed step is not retried.
            	database.setVersion(2);
            }
            if (database.getVersion() == 2) {
            	try {
            		database.execSQL("alter table " + TABLE_NAME
                            + " add lastLoginTime DateTime");
				} catch (Exception e) {
					Logger.error(e);
				}
            	database.setVersion(3);
            }
            if (database.getVersion() == 3) {
            	try {
            		// All six columns share one try, so if one ALTER fails the columns after it
            		// are skipped, and the version still moves to 4.
            		database.execSQL("alter table " + TABLE_NAME
                            + " add nickName VARCHAR");
            		database.execSQL("alter table " + TABLE_NAME
                            + " add sex int");
            		database.execSQL("alter table " + TABLE_NAME
                            + " add money int");
            		database.execSQL("alter table " + TABLE_NAME
                            + " add giftMoney int");
            		database.execSQL("alter table " + TABLE_NAME
                            + " add payUrl VARCHAR");
            		database.execSQL("alter table " + TABLE_NAME
                            + " add userHeadImg VARCHAR");
				} catch (Exception e) {
					Logger.error(e);
				}
            	
            	database.setVersion(4);
            }
            if (database.getVersion() == 4) {
            	try {
            		database.execSQL("alter table " + TABLE_NAME
                            + " add uid Integer");
				} catch (Exception e) {
					Logger.error(e);
				}
            	database.setVersion(5);
            }
            if (database.getVersion() == 5) {
            	try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add viplv int default 0");
					database.execSQL("alter table " + TABLE_NAME
					        + " add acc int default 0");
				} catch (Exception e) {
					Logger.error(e);
				}
            	database.setVersion(6);
            }
            if (database.getVersion() == 6) {
            	try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add eMail VARCHAR");
				} catch (Exception e) {
					Logger.error(e);
				}
            	database.setVersion(7);
            }
            if (database.getVersion() == 7) {
            	try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add explv int default 0");
					database.execSQL("alter table " + TABLE_NAME
					        + " add phone VARCHAR");
				} catch (Exception e) {
					Logger.error(e);
				}
            	database.setVersion(8);
            }
            if (database.getVersion() == 8) {
            	// Version 8 tries every column from steps 3 to 7 again, each in its own try. A
            	// column that already exists throws and is ignored, and a column skipped earlier
            	// is added.
            	try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add nickName VARCHAR");
				} catch (Exception e) {}
            	try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add sex int");
				} catch (Exception e) {}
            	try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add money int");
				} catch (Exception e) {}
            	try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add giftMoney int");
				} catch (Exception e) {}
				try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add payUrl VARCHAR");
				} catch (Exception e) {}
            	try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add userHeadImg VARCHAR");
				} catch (Exception e) {}
				try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add uid Integer");
				} catch (Exception e) {}
				try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add viplv int default 0");
				} catch (Exception e) {}
				try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add acc int default 0");
				} catch (Exception e) {}
				try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add eMail VARCHAR");
				} catch (Exception e) {}
				try {
					database.execSQL("alter table " + TABLE_NAME
					        + " add phone VARCHAR");
				} catch (Exception e) {}
            	database.setVersion(9);
            }
            if (database.getVersion() == 9) {
            	// Unlike the earlier steps, these ALTERs have no local try. A failure jumps to the
            	// outer catch before setVersion, so the stored version stays the same and the step
            	// runs again on the next construction.
            	database.execSQL("alter table " + TABLE_NAME
                        + " add moneyMethod int default 0");
            	database.setVersion(10);
            }
            if (database.getVersion() == 10) {
            	database.execSQL("alter table " + TABLE_NAME
                        + " add isVip int default 0");
            	database.setVersion(11);
            }
            if (database.getVersion() == 11) {
            	database.execSQL("alter table " + TABLE_NAME
                        + " add facebook VARCHAR");
            	database.setVersion(12);
            }
		} catch (Exception e) {
			Logger.error(e);
		}
    }
    
    /**
     * 获取备份数据库的路径 ：sd卡路径/download/backup/备份数据库名字
     */
    public String getBackupPath() {
    	// The second argument is 20*1024*1024 = 20971520, passed on to StoragePaths.getFilePath.
    	return StoragePaths.getFilePath("/download/backup/" + DB_NAME + ".db", 20L * 1024 * 1024);
    }
    
    /**
     * Copies the database file only when it exists as a regular file. Any older backup is deleted
     * first and the backup's parent directories are created.
     */
    public void backupDatabase() {
    	File destFile = null;
		File dbFile = ApplicationInit.appContext.getDatabasePath(DB_NAME);
		if (dbFile.exists() && dbFile.isFile()) {
			String backFilePath = getBackupPath();
			destFile = new File(backFilePath);
			if (destFile.exists() && destFile.isFile()) {
				destFile.delete();
			}
			if(destFile.getParentFile() != null){
			    destFile.getParentFile().mkdirs();
			}
			FileUtils2.copy(dbFile.getAbsolutePath(), destFile.getAbsolutePath());
		}
    }
    
    /**
     * Copies the backup into place only when the database file is missing; an existing database is
     * never overwritten.
     */
    public void restoreDatabase() {
    	File dbFile = ApplicationInit.appContext.getDatabasePath(DB_NAME);
    	if (!dbFile.exists() || !dbFile.isFile()) {
    		String backupPath = getBackupPath();
    		File destFile = new File(backupPath);
    		if (destFile.exists() && destFile.isFile()) {
    			FileUtils2.copy(destFile.getAbsolutePath(), dbFile.getAbsolutePath());
    		}
    	}
    }
    
    public void closeDatabase() {
		// Closes only an open handle and logs any error. The static field keeps the closed handle
		// afterwards.
		if (database != null && database.isOpen()) {
			try {
				database.close();
			} catch (Exception e) {
                Logger.error(e);
			}
		}
	}
}
