package com.tormelin.zone.adapter.creator;

/**
 * Marker interface for item view holders.
 */
public interface ItemHolder {
}
