/*
 * Holds the text markers the ping parsers search for in ping output, together with the default hop
 * limit.
 */
package com.tormelin.util.ping;

public class PingTokens {
    final static int  DEFAULT_MAX_PINGS  = 30;
    final static String PING_HEADER  = "PING";
    final static String TIME_PREFIX  = "time=";
    final static String FROM_KEYWORD  = "From";
    final static String EXCEED_KEYWORD  = "exceed";
    final static String FROM_LOWER  = "from";
    final static String FULL_LOSS = "100%";
    final static String OPEN_PAREN  = "(";
    final static String CLOSE_PAREN  = ")";
    public final static String RECEIVED_SUFFIX  = "received,";
    public final static String PACKET_LOSS_SUFFIX  = "% packet loss,";
    public final static String PACKET_LOSS_PATTERN = "received,\\s*[0-9]*% packet loss,";
    
    /**
     * Returns the first parenthesised text when the output contains PING, which in ping's header
     * is the resolved destination address; otherwise it returns an empty string.
     */
    public static String extractHost(String pings){
        return pings.contains(PING_HEADER) ? pings.substring(pings.indexOf(OPEN_PAREN) + 1, pings.indexOf(CLOSE_PAREN)) : "";
    }
    
}
