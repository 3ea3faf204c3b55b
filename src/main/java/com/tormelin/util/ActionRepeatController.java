/*
 * Throttles repeated actions: an isActionEnable call returns false while the same target and
 * action id are still within the delay recorded when they were last allowed. State lives in a
 * lazily created static instance guarded by LOCK, and creating it starts an ActionDestroyThread
 * that clears the instance after a quiet period. repeatInterval is both that thread's sleep length
 * and an activity counter, because each recorded or validly checked action ticks it up by one.
 */
package com.tormelin.util;

import com.tormelin.changdulib.util.Logger;

import java.util.ArrayList;

/**
 * 控制某个点击事件在一段时间内不可重复点击。<br/>
 * 实例由后台线程在一段时间内没有新动作后释放。
 */

public class ActionRepeatController {
  /**
   * Largest delay checkActionEnable accepts; a larger one is logged as bad input and the action is
   * allowed.
   */
  public static final int MAX_ACTION_DELAY = 20000;
  

 /**
  * Used by isActionEnableDefault, doubled by isActionEnableLong, and the starting repeatInterval.
  */
 public static final int DEFAULT_ACTION_DELAY = 1000;
  
  /**
   * 对象锁
   */
  static final Integer LOCK = new Integer(0);
  
  /**
   * onnlyInstance
   */
  static ActionRepeatController instance = null;

  /**
   * 记录动作的列表
   */
  private ArrayList<ActionRecord> records = null;

  /**
   * 重复间隔时间-设定一个自增的值记录间隔次数。
   */
  private long repeatInterval = DEFAULT_ACTION_DELAY ;

  /**
   * @brief 单一动作记录
   */
  class ActionRecord
  {
    /**
     * target
     */
    public Object target;
    /**
     * actionId
     */
    public int actionId;

    /**
     * repeatDelay
     */
    public int repeatDelay;

    public long lastTime = 0;

    /**
     * @param target controling Object
     * @param _actionId - call-back id
     * @param _repeatDelay in milliseconds
     */
    public ActionRecord(Object target, int _actionId, int _repeatDelay)
    {
      this.target = target;
      this.actionId = _actionId;
      this.repeatDelay = _repeatDelay;
      this.lastTime = System.currentTimeMillis() ;
    }

    public boolean isTargetGone()
    {
    	return (null == target);
    }

    public boolean matches(Object comp, int comAction)
    {
      return (this.target == comp &&
              this.actionId == comAction);
    }

    public void setRepeatDelay(int delayTime) {
    	this.repeatDelay = delayTime ;
    }
    public void touch()
    {
      this.lastTime = System.currentTimeMillis() ;
    }

    public boolean isExpired()
    {
    	// Strictly greater: with a 1000 ms delay, a check exactly 1000 ms after lastTime is still
    	// blocked.
    	return isTargetGone() || (( System.currentTimeMillis() - this.lastTime) > this.repeatDelay) ;
    } 
  }

  /**
   * 构造函数
   */
  private ActionRepeatController()
  {
    this.records = new ArrayList<ActionRecord>();
    this.records.clear();
    Logger.debug("ViewActionRepeatControllor Create");
  }

  /**
   * 记录一个动作
   *
   * @param actionId
   * @param delayTime
   */
  public static void recordAction(int actionId, int delayTime)
  {
    // Same record logic as checkActionEnable but without taking LOCK and without returning a
    // verdict; an unexpired record is left untouched.
    getInstance().updateRepeatInterval(delayTime);
    getInstance().tickRepeatInterval();

    ActionRecord actionRecord = getInstance().findRecord(LOCK, actionId);
    if (null == actionRecord)
    {
      actionRecord = getInstance().createRecord(LOCK, actionId, delayTime);
      getInstance().addRecord(actionRecord);
    }
    else if(actionRecord.isExpired())
    {
      actionRecord.touch() ;
      actionRecord.setRepeatDelay(delayTime) ;
    }
  }

  /**
   * 判断一个动作是否能被调用<br/>
   *
   * @param actionId
   * @param delayTime
   * @return true enable false disable
   */
  public static boolean isActionEnable(int actionId, int delayTime)
  {
    return checkActionEnable(LOCK, actionId, delayTime);
  }

  /**
   * 判断一个动作是否能被调用
   *
   * @param actionId
   * @return true enable false disable
   */
  public static boolean isActionEnableDefault(int actionId)
  {
    return checkActionEnable(LOCK, actionId, DEFAULT_ACTION_DELAY);
  }
  
  /**
   * 判断一个动作是否能被调用
   *
   * @param actionId
   * @return true enable false disable
   */
  public static boolean isActionEnableLong(int actionId)
  {
    return checkActionEnable(LOCK, actionId, DEFAULT_ACTION_DELAY * 2);
  }

  /**
   * 判断一个动作是否能被调用
   * 
   * @param obj 控制对象
   *
   * @param actionId
   * @param delayTime
   * @return true enable false disable
   */
  private static boolean checkActionEnable(Object obj, int actionId, int delayTime)
  {
	boolean ret = true;
	   
    // Held for the whole check so the destroy thread cannot clear the instance between the
    // getInstance calls below.
    synchronized(LOCK) {
	    // Bad input (delay outside 1..20000 or a null target) falls through to the error log, and
	    // the method still returns true.
	    if (delayTime > 0 && obj != null && delayTime <= MAX_ACTION_DELAY) {
		     getInstance().updateRepeatInterval(delayTime);
		     getInstance().tickRepeatInterval();
		
		     ActionRecord actionRecord = getInstance().findRecord(obj, actionId);
		     // Example with a 1000 ms delay: a first call at t=0 creates a record and returns
		     // true, a call at t=500 returns false, and a call at t=1200 refreshes lastTime and
		     // returns true.
		     if (null == actionRecord) {
		       actionRecord = getInstance().createRecord(obj, actionId, delayTime);
		       getInstance().addRecord(actionRecord);
		     }
		     else if(actionRecord.isExpired()) {
		       actionRecord.touch() ;
		       // The newest delay replaces the stored one, so later checks use it.
		       actionRecord.setRepeatDelay(delayTime) ;
		     }
		     else {
		    	Logger.debug("obj.hashCode() : " + obj.hashCode() + " actionID: " + actionId + " check disable ");	 
		    	ret = false ;
		     }
	    }
	    else {
	    	Logger.error("isActionEnable error input");
	    }
    }

    return ret ;
  }

  public static boolean hasInstance()
  {
    return null != instance ;
  }

  /**
   * release instance
   */
  public static void releaseInstance()
  {
    // A later check builds a fresh instance with no records and starts a new destroy thread.
    instance = null ;
  }

  /**
   * @return instance
   */
  private static ActionRepeatController getInstance()
  {
    if (null == instance)
    {
      instance = new ActionRepeatController();
      // Each new instance gets its own destroy thread, which exits when it finds the instance gone
      // or idle.
      instance.startDestroyThread() ;
    }
    return instance;
  }

  /**
   *
   * @param _repeatDelay
   */
  private  void updateRepeatInterval(int _repeatDelay)
  {
    // Raises the interval to twice the delay when it is below that, e.g. 1000 ms
    // gives 2000 ms from the start of 1000.
    if ( _repeatDelay * 2 > repeatInterval) {
      repeatInterval = _repeatDelay * 2 ;
    }
  }

  // True when the interval has grown since it was read
  final boolean isIntervalExpired(long oldInterval)
  {
    return instance.getRepeatInterval() > oldInterval;
  }
  
  /**
   * 记录需要更新一次次数
   */
  private final void tickRepeatInterval()
  {
    // The +1 per action is what lets ActionDestroyThread see activity even when the delay does not
    // raise the interval.
    this.repeatInterval ++ ;
  }

  private void addRecord(ActionRecord record)
  {
    if (null != record &&
        null != this.records)
    {
    	this.records.add(record);
    }
  }

  private ActionRecord createRecord(Object obj, int action, int delay)
  {
	return new ActionRecord(obj, action, delay);
  }

  /**
   * 按照相应条件找到记录
   *
   * @param LOCK 锁特征对象
   * @param actionId actionID
   * @return 找到直接返回记录
   */
  private ActionRecord findRecord(Object LOCK, int actionId)
  {
    int count = this.records.size();

    for(int i=0; i < count; ++ i) {
      // Linear scan matching the target by identity and the id by value; the public methods here
      // all pass LOCK, so records differ only by action id.
      if (this.records.get(i).matches(LOCK, actionId)) {
        return this.records.get(i);
      }
    }
    
    return null;
  }

  final long getRepeatInterval() {
    return this.repeatInterval ;
  }
  
  private void startDestroyThread() {
    ActionDestroyThread thread = new ActionDestroyThread(this);
    thread.start();
  }
  
}
