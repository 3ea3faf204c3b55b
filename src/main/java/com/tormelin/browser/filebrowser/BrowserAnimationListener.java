package com.tormelin.browser.filebrowser;

import android.view.animation.Animation;

class BrowserAnimationListener
  implements Animation.AnimationListener
{
  final FileBrowser browser;

  BrowserAnimationListener(FileBrowser paramFileBrowser)
  {
    this.browser = paramFileBrowser;
  }

  public void onAnimationEnd(Animation paramAnimation)
  {
  }

  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  public void onAnimationStart(Animation paramAnimation)
  {
    // Only the start of the animation matters here. The panel has to be visible before the first
    // frame, and end and repeat do nothing.
    this.browser.resultPanel.setVisibility(0);
  }
}
