/*
 * Writes the default scheme for the given font path, then flags the shared reading settings so
 * other code can see that the font changed.
 */
package com.tormelin.setting;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.util.file.FileUtils2;

class FontDownloadRunnable implements Runnable
{
    final FontSettingPanel panel;
    final String fontPath;
    FontDownloadRunnable(FontSettingPanel panel, String path){this.panel = panel;this.fontPath = path;}

    @Override
    public void run()
    {
        try
        {
            FileUtils2.saveDefaultScheme(fontPath);
            // Runs only after the save returns normally; if saving throws, the exception is logged
            // and the flag stays unset.
            ReadSettings.getInstance().setFontChanged(true);
        }
        catch (Exception e)
        {
            LogUtil.error(e);
        }
    }
}
