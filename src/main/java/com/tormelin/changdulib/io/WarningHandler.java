/*
 * Marks the shared ParseState as reported and stores the incoming message, with the same effect as
 * ErrorHandler.
 */
package com.tormelin.changdulib.io;

import org.a.a.a.MessageListener;

/**
 * 警告处理。
 * 
 */
class WarningHandler
    implements MessageListener
{
  final ParseState state;
  
  WarningHandler(ParseState src)
  {
    state = src;
  }
  
	@Override
	public void onMessage(String s)
	{
		state.reported = true;
		state.message = s;
	}
}
