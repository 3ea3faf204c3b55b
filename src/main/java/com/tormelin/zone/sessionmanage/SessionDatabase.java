/*
 * Stores login sessions as rows of the userSessionInfo table, keyed by the userId column, which
 * holds the account name. UserInfo2 fields map onto columns by position: account to userId, acc to
 * password, giftCount to autoLogin, score to remember, signIn to login, accountType to flag,
 * userId to uid, rank to acc and rechargeOption to moneyMethod. saveSession first clears autoLogin
 * and login on every row and then inserts or updates the given account. After that, only the row
 * saved last can have login set. The readers select all columns and read them by index, so the
 * table's column order must match those indexes.
 */
package com.tormelin.zone.sessionmanage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.storage.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is intent to manage all the sessions between Client and server
 *
 */
public class SessionDatabase
{

	/**
	 * insert a session to DataBase
	 * @param info
	 * 
	 */
	public void insertSession(UserInfo2 info)
	{

		// Inserts without checking for an existing row and without setting lastLoginTime, isVip or
		// facebook; saveSession is the path that fills those columns.
		SQLiteDatabase database = DatabaseManager.getInstance().getReaderCache();
        database.execSQL("INSERT INTO userSessionInfo(userId,password,autoLogin,remember,login,flag," +
				 "nickName,sex,money,giftMoney,payUrl,userHeadImg,uid,viplv,acc,eMail,explv,phone,moneyMethod) " +
				 "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
				 new Object[] {
						 String.valueOf(info.getAccount()),
						 String.valueOf(info.getAcc()),
						 info.getGiftCount(),
						 info.getScore(),
						 info.getSignIn(),
						 info.getAccountType(),
						 String.valueOf(info.getNickName()),
						 info.getSex(),
						 info.getMoney(),
						 info.getGiftMoney(),
						 String.valueOf(info.getPayUrl()),
						 String.valueOf(info.getUserHeadImg()),
						 info.getUserId(),
						 info.getVipLv(),
						 info.getRank(),
						 String.valueOf(info.getEMail()),
						 info.getExpLv(),
						 String.valueOf(info.getPhone()),
						 String.valueOf(info.getRechargeOption())
				 }
				);
       
	}

	/**
	 * save the session to DataBase
	 * @param info
	 * 
	 */
	public void saveSession(UserInfo2 info)
	{

		// Writes nothing when the database is null.
		SQLiteDatabase database = DatabaseManager.getInstance().getReaderCache();
		int count = 0;
		if (database != null) {
			try {
				// Clears autoLogin and login on every row first, so afterwards only the account
				// saved here can carry them.
				String sqlString = "UPDATE userSessionInfo SET autoLogin=0,login=0";
				database.execSQL(sqlString);
				// if same account session is existed,update it, otherwise save
				// it
				sqlString = "SELECT userId FROM userSessionInfo WHERE userId=?;";
				// count stays 0 if this lookup throws, so a failed lookup leads to an insert
				// attempt.
				Cursor cursor = database.rawQuery(sqlString, new String[] { String.valueOf(info.getAccount()) });
				count = cursor.getCount();
				cursor.close();
			} catch (Exception err) {
				err.printStackTrace();
			}
			try {
				// save
				if (count == 0) {

					// The insert stamps lastLoginTime with the local time, and getAllSessions
					// sorts on that column.
					database.execSQL("INSERT INTO userSessionInfo "
							+ "(userId,password,autoLogin,remember,login,flag,lastLoginTime,nickName,sex,money," +
							"giftMoney,payUrl,userHeadImg,uid,viplv,acc,eMail,explv,phone,moneyMethod,isVip , facebook ) "
							+ "VALUES "
							+ "(?,?,?,?,?,?,datetime('now', 'localtime'),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
							new Object[] {
									String.valueOf(info.getAccount()),
									String.valueOf(info.getAcc()),
									info.getGiftCount(),
									info.getScore(),
									info.getSignIn(),
									info.getAccountType(),
									String.valueOf(info.getNickName()),
									info.getSex(),
									info.getMoney(),
									info.getGiftMoney(),
									String.valueOf(info.getPayUrl()),
									String.valueOf(info.getUserHeadImg()),
									info.getUserId(),
									info.getVipLv(),
									info.getRank(),
									String.valueOf(info.getEMail()),
									info.getExpLv(),
									String.valueOf(info.getPhone()),
									String.valueOf(info.getRechargeOption()),
									String.valueOf(info.isVip ? 1 : 0),
									String.valueOf(info.facebook)
							}
							);
				} else { // update
					// The update matches on the account string and rewrites every column except
					// userId, including a fresh lastLoginTime.
					database.execSQL("UPDATE userSessionInfo SET password=?,"
							+ "autoLogin=?,"
							+ "remember=?,"
							+ "login=?,"
							+ "flag=?, lastLoginTime=datetime('now', 'localtime'),"
							+ "nickName=?,"
							+ "sex=?,"
							+ "money=?,"
							+ "giftMoney=?,"
							+ "payUrl=?,"
							+ "userHeadImg=?,"
							+ "uid=? ,"
							+ "viplv=? ,"
							+ "acc = ? ,"
							+ "eMail = ? ,"
							+ "explv=? ,"
							+ "phone=? ,"
							+ "moneyMethod=? ,"
							+ "isVip=? ,"
							+ "facebook=? "
							+ "WHERE userId=?;",
							new Object[] {
									String.valueOf(info.getAcc()),
									info.getGiftCount(),
									info.getScore(),
									info.getSignIn(),
									info.getAccountType(),
									String.valueOf(info.getNickName()),
									info.getSex(),
									info.getMoney(),
									info.getGiftMoney(),
									String.valueOf(info.getPayUrl()),
									String.valueOf(info.getUserHeadImg()),
									info.getUserId(),
									info.getVipLv(),
									String.valueOf(info.getRank()),
									String.valueOf(info.getEMail()),
									info.getExpLv(),
									String.valueOf(info.getPhone()),
									String.valueOf(info.getRechargeOption()),
									String.valueOf(info.isVip ? 1 : 0),
									String.valueOf(info.facebook),
									String.valueOf(info.getAccount())
							}
					);
				}

			} catch (Exception err) {
				err.printStackTrace();
			}

			DatabaseManager.getInstance().getImageCache();
		}
	}

	/**
	 * get all session in DataBase
	 * @return session[]
	 * 
	 */
	public List<UserInfo2> getAllSessions()
	{
		// Returns every stored session, most recent lastLoginTime first. On any error it logs the
		// error and returns the rows read so far, so the result may be empty but is never null.
		Cursor cursor = null;
		List<UserInfo2> list = new ArrayList<UserInfo2>();
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().getReaderCache();
			String sqlString = "SELECT * FROM userSessionInfo Order By lastLoginTime DESC";

			cursor = database.rawQuery(sqlString, null);
			while (cursor.moveToNext()) {
				UserInfo2 info =   new UserInfo2();
				// Columns are read by position: 0 userId (account), 1 password (acc), 2 autoLogin,
				// 3 remember, 4 login, 5 flag. Index 6, lastLoginTime, is skipped.
				info.setAccount(cursor.getString(0));
				info.setAcc(cursor.getString(1));
				info.setGiftCount(cursor.getInt(2));
				info.setScore(cursor.getInt(3));
				info.setSignIn(cursor.getInt(4));
				info.setAccountType(cursor.getInt(5));
				info.setNickName(cursor.getString(7));
				info.setSex(cursor.getInt(8));
				info.setMoney(cursor.getInt(9));
                info.setGiftMoney(cursor.getInt(10));
                info.setPayUrl(cursor.getString(11));
                info.setUserHeadImg(cursor.getString(12));
                info.setUserId(cursor.getLong(13));
                info.setVipLv(cursor.getInt(14));
                info.setRank(cursor.getInt(15));
                info.setEMail(cursor.getString(16));
                info.setExpLv(cursor.getInt(17));
                info.setPhone(cursor.getString(18));
                info.setRechargeOption(cursor.getInt(19));
                // saveSession stores isVip as 1 or 0, so any other value reads as false.
                info.isVip = cursor.getInt(20) == 1; 
				info.setFacebook(cursor.getString(21));  
                
                list.add(info);
			}

		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}
		return list;
	}

	/**
	 * get userSession of current login
	 * return UserInfo2
	 * 
	 */
	public UserInfo2 getLoginSession()
	{
		// Returns the row with login=1, or null when no such row exists or the query fails. The
		// reset in saveSession means at most the last saved account matches.
		UserInfo2 info = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase database = DatabaseManager.getInstance().getReaderCache();
			String sqlString = "SELECT * FROM userSessionInfo where login=1";
			cursor = database.rawQuery(sqlString, null);
			// Only the first matching row is used.
			if (cursor.moveToNext()) {
				info = new UserInfo2();

				info.setAccount(cursor.getString(0));
				info.setAcc(cursor.getString(1));
				info.setGiftCount(cursor.getInt(2));
				info.setScore(cursor.getInt(3));
				info.setSignIn(cursor.getInt(4));
				info.setAccountType(cursor.getInt(5));
				info.setNickName(cursor.getString(7));
				info.setSex(cursor.getInt(8));
				info.setMoney(cursor.getInt(9));
				info.setGiftMoney(cursor.getInt(10));
				info.setPayUrl(cursor.getString(11));
				info.setUserHeadImg(cursor.getString(12));
				info.setUserId(cursor.getLong(13));
				info.setVipLv(cursor.getInt(14));
				info.setRank(cursor.getInt(15));
				info.setEMail(cursor.getString(16));
				info.setExpLv(cursor.getInt(17));
				info.setPhone(cursor.getString(18));
				info.setRechargeOption(cursor.getInt(19));
				info.isVip = cursor.getInt(20) == 1;  
				info.setFacebook(cursor.getString(21));    
			}  
		} catch (Exception e) {
		    Logger.error(e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception e) {
					Logger.logException(e);
				}
			}
		}
		return info;
	}

}
