/*
 * Startup work run as a Runnable. In this order, it initialises Crypto, clears caches, and then
 * restores the saved login session from SessionDatabase as the current user session.
 */
package com.tormelin;

import com.tormelin.bookread.ndb.cleanup.CacheCleaner;
import com.tormelin.changdulib.util.crypto.Crypto;
import com.tormelin.zone.sessionmanage.SessionDatabase;
import com.tormelin.zone.sessionmanage.UserSessionManager;

class InitTask implements Runnable {
    final ApplicationInit application;

    InitTask(ApplicationInit application) {
        this.application = application;
    }

    @Override
    public void run() {
        Crypto.init();
        CacheCleaner.clearCache();
        SessionDatabase database = new SessionDatabase();
        UserSessionManager.setCurrentSession(database.getLoginSession());
    }
}
