/*
 * AdBase with null content and a load that does nothing.
 */
package com.tormelin.ads;

public class EmptyAd extends AdBase {
    public EmptyAd() {
        super(null);
    }

    @Override
    public void load() {

    }
}
