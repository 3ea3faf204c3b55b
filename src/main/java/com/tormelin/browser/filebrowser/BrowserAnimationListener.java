/*
 * Listens to an animation on the browser and makes the browser's result panel visible when the
 * animation starts. The end and repeat callbacks do nothing.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;
import android.view.animation.Animation;

class BrowserAnimationListener
  implements Animation.AnimationListener
{
  final FileBrowser browser;

  BrowserAnimationListener(FileBrowser fileBrowser)
  {
    this.browser = fileBrowser;
  }

  public void onAnimationEnd(Animation animation)
  {
  }

  public void onAnimationRepeat(Animation animation)
  {
  }

  public void onAnimationStart(Animation animation)
  {
    // The panel is shown at the start rather than the end, so it is already on screen while the
    // animation plays.
    this.browser.resultPanel.setVisibility(View.VISIBLE);
  }
}
