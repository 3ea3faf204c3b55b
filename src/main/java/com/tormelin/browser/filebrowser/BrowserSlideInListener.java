package com.tormelin.browser.filebrowser;

import android.view.View;
import android.view.animation.Animation;

/**
 * Once the search panel has slid in, the path bar under it goes away; BrowserAnimationListener
 * brings it back when the panel leaves.
 */
class BrowserSlideInListener
  implements Animation.AnimationListener
{
  final FileBrowser browser;

  BrowserSlideInListener(FileBrowser paramFileBrowser)
  {
    this.browser = paramFileBrowser;
  }

  public void onAnimationEnd(Animation paramAnimation)
  {
    this.browser.resultPanel.setVisibility(View.GONE);
  }

  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
