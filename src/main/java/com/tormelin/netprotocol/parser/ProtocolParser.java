/*
 * Reads a value from a NetReader, either into a new object or into a given one.
 */
package com.tormelin.netprotocol.parser;

import com.tormelin.netprotocol.netreader.NetReader;

public interface ProtocolParser<T> {
    
    T parse(NetReader netReader);
    
    void parse(NetReader netReader, T t);
}
