/*
 * Reacts only to the end of the animation it is set on, by hiding the browser's resultPanel;
 * starts and repeats are ignored, and the panel stays gone until other code shows it.
 */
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

  BrowserSlideInListener(FileBrowser fileBrowser)
  {
    this.browser = fileBrowser;
  }

  public void onAnimationEnd(Animation animation)
  {
    this.browser.resultPanel.setVisibility(View.GONE);
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
  }
}
