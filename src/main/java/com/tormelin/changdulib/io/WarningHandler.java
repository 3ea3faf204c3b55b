package com.tormelin.changdulib.io;

import org.a.a.a.s;

/**
 * 警告处理。
 * 
 */
class WarningHandler
    implements s
{
  final ParseState state;
  
  WarningHandler(ParseState src)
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
