package com.tormelin.changdulib.parser.ndb.element;

/**
 * Region layer (TYPE_REGION): a positioned area holding child layers; its record has the layout
 * of a group.
 */
public class RegionLayer extends GroupElement {
}
