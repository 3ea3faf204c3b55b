/*
 * A Handler that drops every message it receives and does nothing with it.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

final class BookShelfHandler3
  extends Handler
{
  public void handleMessage(Message msg)
  {
  }
}
