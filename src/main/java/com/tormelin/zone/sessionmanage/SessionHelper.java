/*
 * Static helpers over SessionDatabase for listing remembered account names, finding the auto-login
 * and current sessions, and saving a session. Each call creates a new SessionDatabase.
 */
package com.tormelin.zone.sessionmanage;

import android.content.Context;

import java.util.List;

public class SessionHelper
{

	/**
	 * Returns the account names of sessions whose score (remember column) is non-zero, most recent
	 * first.
	 */
	public static String[] getSessionAccounts(Context context)
	{

	    UserInfo2[] info =   new SessionDatabase().getAllSessions().toArray(new UserInfo2[0]);
        for (int i = 0; i < info.length; i++)
        {
           
            // Removing element i shifts later ones left, so i is stepped back to recheck the same
            // index. For example, with scores [1,0,0] both zeros are removed and one name remains.
            if (info[i].getScore() == 0){
                
              UserInfo2 newInfo[] = new UserInfo2[info.length - 1];
              System.arraycopy(info, 0, newInfo, 0, i);
              System.arraycopy(info, i+1,newInfo, i, newInfo.length - i);
               
              info = newInfo;
              i -- ;
            }
        }
        
        String s[] = new String[info.length];
        for (int i = 0 ; i < info.length ; i++)
     	{ 
     		s[i] = info[i].getAccount();
     	}
		return s;
	}

	/**
	 * @param context
	 * @return  userInfo for logged in , null for logged out.
	 */
	public static UserInfo2 getActiveSession(Context context)
	{
		// Picks the most recent session whose giftCount (autoLogin column) is 1, or null if there
		// is none.
		UserInfo2 userInfo = null;

        List<UserInfo2> list = new SessionDatabase().getAllSessions();
		 
	    for (int i = 0; i < list.size(); i++)
        {
           if (list.get(i).getGiftCount() == 1 ){
        	   userInfo  = list.get(i);
               break;
           }
        }
		return userInfo;
	}

    /**
     * @param info
     * @param context
     */
	public static void saveSession(UserInfo2 info,Context context)
	{
	    // Delegates to SessionDatabase.saveSession, which also clears the login flags on all other
	    // rows.
	    SessionDatabase database = new SessionDatabase();
		database.saveSession(info);
	}

	/**
	 * @param context
	 * @return The UserInfo Object being logged in.
	 */
	public static UserInfo2 getLoggedInSession(Context context)
	{
	    // Reads the row marked login=1; the result is null when no account is logged in or the
	    // read fails.
	    SessionDatabase database = new SessionDatabase();
		UserInfo2 info = database.getLoginSession();
		
		return info;
	}

}
