/*
 * Delivers a result code and a device info string; RemoteAuthImpl treats a null string as empty.
 */
package com.solralio.function.api.authorization;

public interface AuthDeviceInfoListener {
  public void onAuthDeviceInfoResult(int resultCode,String deviceInfo);
}
