/*
 * Listener that marks the shared ParseState as reported and stores the incoming message, replacing
 * any earlier one.
 */
package com.tormelin.changdulib.io;

import org.a.a.a.MessageListener;

/**
 * 错误处理。
 * 
 */
class ErrorHandler
    implements MessageListener
{
  final ParseState state;
  
  ErrorHandler(ParseState src)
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
