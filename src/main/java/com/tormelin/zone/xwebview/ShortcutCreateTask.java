/*
 * Loads a game icon at 80 by 80 on a background thread, then on the UI thread adds a home-screen
 * shortcut through ShortcutHelper. The shortcut's launch intent opens XBrowserActivity with the
 * game's name, visit URL, type, icon, cover, id and nd value, plus the browser's isHide flag.
 * Every value the shortcut carries comes from the constructor arguments, except isHide, which is
 * read from the browser.
 */
package com.tormelin.zone.xwebview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Parcelable;

import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.util.shortcut.ShortcutHelper;

class ShortcutCreateTask extends AsyncTask<Void, Void, Parcelable> {
    @Override
    protected Parcelable doInBackground(Void... voids) {
        return loadIcon(voids);
    }

    @Override
    protected void onPostExecute(Parcelable parcelable) {
        installShortcut(parcelable);
    }

    protected Parcelable loadIcon(Void... voids) {
        return DrawablePullerProvider.getInstance().pullDrawabeSync(context, iconUrl, 80, 80);
    }

    protected void installShortcut(Parcelable parcelable) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        shortcut.putExtra("duplicate", false);
        // Only a Bitmap result is attached as the icon; any other Parcelable, or null from a
        // failed pull, leaves the icon extra out.
        if (parcelable instanceof Bitmap) {
            shortcut.putExtra("android.intent.extra.shortcut.ICON", parcelable);
        }
        shortcut.putExtra("android.intent.extra.shortcut.NAME", name);

        // The component is built from the browser's package name and XBrowserActivity's class
        // name, so the shortcut opens this same activity in this app.
        Intent intent = Intent.makeMainActivity(new ComponentName(browser.getPackageName(), XBrowserActivity.class.getName()));
        intent.putExtra("game_name", name);
        intent.putExtra("code_visit_url", visitUrl);
        intent.putExtra("game_type", gameType);
        intent.putExtra("game_icon", iconUrl);
        intent.putExtra("game_cover", cover);
        intent.putExtra("game_id", gameId);
        intent.putExtra("game_nd", gameNd);
        // isHide is read from the browser when the icon has finished loading, not when the task
        // was created.
        intent.putExtra("is_hide", browser.isHide);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");

        // A non-Bitmap result is passed to ShortcutHelper as a null icon.
        ShortcutHelper.addShortcut(context, name, intent, parcelable instanceof Bitmap ? (Bitmap) parcelable : null);
    }

    final Activity context;
    final String cover;
    final String gameId;
    final String gameNd;
    final int gameType;
    final String iconUrl;
    final String name;
    final XBrowserActivity browser;
    final String visitUrl;

    ShortcutCreateTask(XBrowserActivity browser, Activity context, String iconUrl, String name, String visitUrl, int gameType, String cover, String gameId, String gameNd) {
        this.browser = browser;
        this.context = context;
        this.iconUrl = iconUrl;
        this.name = name;
        this.visitUrl = visitUrl;
        this.gameType = gameType;
        this.cover = cover;
        this.gameId = gameId;
        this.gameNd = gameNd;
    }
}
