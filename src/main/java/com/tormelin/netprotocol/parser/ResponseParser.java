/*
 * Base for response parsers: subclasses read the body in parseResponse, while this class decides
 * whether the body is read and then copies the reader's result code and error message onto the
 * object. Only the two-argument parse is usable.
 */
package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * 解析响应体，并写入结果状态与错误信息
 * @param <T>
 */
public abstract class ResponseParser<T extends BaseNdData> implements ProtocolParser<T>{

	@Override
	public final T parse(NetReader netReader) {
		// Responses are always filled into an object the caller supplies, so the creating form
		// throws.
		throw new RuntimeException("response parser  do not  call this method:===   T parse(NetReader reader) ");
	}

	@Override
	public final void parse(NetReader netReader, T t) {
		// The body is read when check passes or the result code is 10011; an int flag above zero
		// must then follow for parseResponse to run.
		if( netReader.check() || netReader.getResult()==10011 ){
			int canParse = netReader.readInt();
			if(canParse>0){
				netReader.recordBegin();
				parseResponse(netReader, t);
				netReader.recordEnd();
			}
		}
		// Runs whether or not the body was read, so the status fields are set even on a failed
		// response.
		t.resultState = netReader.getResult();
		t.errMsg = netReader.getErrorMsg();
	}
	
	public abstract void parseResponse(NetReader netReader, T t);

}
