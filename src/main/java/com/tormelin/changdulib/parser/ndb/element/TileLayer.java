package com.tormelin.changdulib.parser.ndb.element;

/**
 * Tile map layer (TYPE_TILE): position, size, flags and a block of tile data, laid out like raw
 * data.
 */
public class TileLayer extends RawDataElement {
}
