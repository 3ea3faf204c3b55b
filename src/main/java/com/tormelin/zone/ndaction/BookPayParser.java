/*
 * Splits a comma-separated pay argument into purchase parameters on the action. At least four
 * parts set the item id, name, price and pay URL. A fifth part adds book_id, and a sixth adds the
 * recharge message. Fewer than four parts set nothing.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.UrlHelper;
import com.tormelin.util.file.FileUtils2;

import java.net.URLDecoder;

/**
 * "["阅读300盘古币购买下一章","阅读300盘古币购买下一章", "0.3", "", "","20130531030301500" ]"
 */
final class BookPayParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    String[] argv = TextUtils.split(arg, ",");
    // The branches test from the most parts down, so an argument with six or more parts runs only
    // the first branch.
    if (argv != null && argv.length >= 6) {
      action.putParam("book_itemid", UrlHelper.trimQuotes(argv[0]));
      String name = null;
      try {
        // The name is URL-decoded before its quotes are trimmed. If decoding throws, the error is
        // logged and the raw part is used.
        name = URLDecoder.decode(argv[1]);
      } catch (Exception e) {
        LogUtil.error(e);
        name = argv[1];
      }
      action.putParam("book_name", FileUtils2.normalize(UrlHelper.trimQuotes(name)));
      action.putParam("book_price", UrlHelper.trimQuotes(argv[2]));
      action.putParam("book_pay_url", UrlHelper.trimQuotes(argv[3]));
      // book_id and the recharge message are stored exactly as split, with no quote trimming,
      // unlike the first four parts.
      action.putParam("book_id", argv[4]);
      action.putParam("message_recharge_panda_coin", argv[5]);
    } else if (argv != null && argv.length >= 5) {
      action.putParam("book_itemid", UrlHelper.trimQuotes(argv[0]));
      String name = null;
      try {
        name = URLDecoder.decode(argv[1]);
      } catch (Exception e) {
        LogUtil.error(e);
        name = argv[1];
      }
      action.putParam("book_name", FileUtils2.normalize(UrlHelper.trimQuotes(name)));
      action.putParam("book_price", UrlHelper.trimQuotes(argv[2]));
      action.putParam("book_pay_url", UrlHelper.trimQuotes(argv[3]));
      action.putParam("book_id", argv[4]);
    } else if (argv != null && argv.length >= 4) {
      action.putParam("book_itemid", UrlHelper.trimQuotes(argv[0]));
      String name = null;
      try {
        name = URLDecoder.decode(argv[1]);
      } catch (Exception e) {
        LogUtil.error(e);
        name = argv[1];
      }
      action.putParam("book_name", FileUtils2.normalize(UrlHelper.trimQuotes(name)));
      action.putParam("book_price", UrlHelper.trimQuotes(argv[2]));
      action.putParam("book_pay_url", UrlHelper.trimQuotes(argv[3]));
    }
  }
}
