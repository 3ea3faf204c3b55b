package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlHelper;
import com.tormelin.util.file.FileUtils2;

import java.net.URLDecoder;

final class SoftwareParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    String[] argv = TextUtils.split(arg, ",");
    // The name and URL are set for two or more parts. Three or more parts also set show_dialog.
    if (argv != null && argv.length >= 2) {
      action.putParam("software_name", FileUtils2.normalize(UrlHelper.trimQuotes(URLDecoder.decode(argv[0]))));
      action.putParam("software_url", UrlHelper.trimQuotes(URLDecoder.decode(argv[1])));
    }
    if (argv != null && argv.length > 2) {
      action.putParam("show_dialog", argv[2]);
    }
  }
}
