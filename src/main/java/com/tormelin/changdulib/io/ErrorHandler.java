package com.tormelin.changdulib.io;

import org.a.a.a.s;

/**
 * 错误处理。
 * 
 */
class ErrorHandler
    implements s
{
  final ParseState state;
  
  ErrorHandler(ParseState src)
  {
    state = src;
  }
  
	@Override
	public void a(String s)
	{
		// Records the message so the caller's ParseState shows a report was made.
		state.reported = true;
		state.message = s;
	}
}
