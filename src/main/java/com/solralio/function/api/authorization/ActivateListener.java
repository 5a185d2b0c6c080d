/*
 * Receives an activation result code, which callers compare with ErrorCode.ACTIVITY_SUCCESS.
 */
package com.solralio.function.api.authorization;

public interface ActivateListener {
  public void onActivationResult(int result);
}
