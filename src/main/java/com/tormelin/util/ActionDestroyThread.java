/*
 * Background loop that releases the shared ActionRepeatController instance once actions stop
 * arriving. Under LOCK it reads repeatInterval, sleeps that many milliseconds and then compares
 * again. Each valid check or recordAction call raises the interval, so a larger value means there
 * was activity and the thread sleeps again. An unchanged value clears the instance and ends the
 * thread.
 */
package com.tormelin.util;

import com.tormelin.changdulib.util.Logger;

class ActionDestroyThread extends Thread
{
  final ActionRepeatController owner;

  ActionDestroyThread(ActionRepeatController controller)
  {
    this.owner = controller;
  }

  public void run()
  {
    if (null == ActionRepeatController.instance)
    {
      return;
    }

    Logger.debug("startDestoryThread begin");
    
    // -1 marks the first pass, which only reads the interval to sleep on.
    long waitTime = -1;
    
    while(true)
    {
      synchronized (ActionRepeatController.LOCK)
      {
        if (null == ActionRepeatController.instance)
        {
          waitTime = 0;
        }
        else if (-1 == waitTime)
        {
          waitTime = ActionRepeatController.instance.getRepeatInterval();
        }
        else if (!ActionRepeatController.instance.isIntervalExpired(waitTime))
        {
          waitTime = 0;
          ActionRepeatController.instance = null;
          Logger.debug("ViewActionRepeatControllor INSTANCE release !");
        }
        else
        {
          waitTime = ActionRepeatController.instance.getRepeatInterval();
        }
      }
      if (waitTime > 0) {
        try
        {
          sleep(waitTime);
        }
        catch (InterruptedException e)
        {
          Logger.error(e);
        }
      }
      else if(waitTime <= 0) {
    	break;  
      }
    }

    Logger.debug("startDestoryThread end");
  }
}
