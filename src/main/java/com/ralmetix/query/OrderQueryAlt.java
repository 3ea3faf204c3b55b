/*
 * Same order query body as OrderQuery, re-tagged with command code 120010.
 */
package com.ralmetix.query;

public class OrderQueryAlt extends OrderQuery {
    public OrderQueryAlt() {
        super();
        channel = 120010;
        payInfo.commandId = channel;
    }
}
