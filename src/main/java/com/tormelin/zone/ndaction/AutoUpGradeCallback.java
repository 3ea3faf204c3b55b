package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.parser.ndb.LayerListener;

/**
 * Listener for a Boolean layer result that holds the AutoUpGradeNdAction which created it.
 * onResult tests for a non-null true value.
 */
class AutoUpGradeCallback extends LayerListener<Boolean> {
  final AutoUpGradeNdAction owner;

  AutoUpGradeCallback(AutoUpGradeNdAction owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(Boolean value) {
    if (value != null && value) {
    }
  }
}
