/*
 * Fetches the game icon at 50 by 50 on a background thread. Then, on the UI thread, it hands the
 * icon to the browser's addToBookshelf along with the game's name, icon URL, id and nd value.
 * Unlike the shortcut task, it passes the result on without a type check.
 */
package com.tormelin.zone.xwebview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tormelin.common.data.DrawablePullerProvider;

class ShortcutIconTask extends AsyncTask<Void, Void, Bitmap> {
    @Override
    protected Bitmap doInBackground(Void... voids) {
        return loadIcon(voids);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        onIconLoaded(bitmap);
    }

    protected Bitmap loadIcon(Void... voids) {
        return DrawablePullerProvider.getInstance().pullDrawabeSync(context, iconUrl, 50, 50);
    }

    protected void onIconLoaded(Bitmap bitmap) {
        browser.addToBookshelf(name, iconUrl, bitmap, gameId, gameNd);
    }

    final XBrowserActivity browser;
    final Activity context;
    final String iconUrl;
    final String name;
    final String gameId;
    final String gameNd;

   ShortcutIconTask(XBrowserActivity browser, Activity context, String iconUrl, String name, String gameId, String gameNd) {
       this.browser = browser;
       this.context = context;
       this.iconUrl = iconUrl;
       this.name = name;
       this.gameId = gameId;
       this.gameNd = gameNd;
    }
}
