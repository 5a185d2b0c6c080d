/*
 * Gives access to the feature services through one shared IFunctionApi object. Each getter calls
 * the getInstance method of the class behind that feature on every call, so this class holds no
 * service references of its own.
 */
package com.solralio.function.api;

import com.solralio.function.authorization.AuthorizationService;
import com.solralio.function.decode.BarcodeDecoder;
import com.solralio.function.decode.CameraDecoder;
import com.solralio.function.finger.FingerProxy;
import com.solralio.function.remoteauth.impl.RemoteAuthImpl;
import com.solralio.function.api.authorization.IAuthorization;
import com.solralio.function.api.barcode.ICameraDecoder;
import com.solralio.function.api.barcode.IDecoder;
import com.solralio.function.api.finger.IFinger;
import com.solralio.function.api.remoteauth.IRemoteAuthorization;

public class FunctionApiHolder implements IFunctionApi {

  /**
   * volatile makes the double-checked locking in getInstance hand other threads a fully
   * constructed object.
   */
  private static volatile FunctionApiHolder sInstance = null;

  public static IFunctionApi getInstance() {
    if (sInstance == null) {
      synchronized (FunctionApiHolder.class) {
        // Checked again under the lock so that two threads that both saw null create only one
        // instance.
        if (sInstance == null) {
          sInstance = new FunctionApiHolder();
        }
      }
    }
    return sInstance;
  }

  @Override
  public ICameraDecoder getCameraDecoder() {
    return CameraDecoder.getInstance();
  }

  @Override
  public IDecoder getDecoder() {
    return BarcodeDecoder.getInstance();
  }

  @Override
  public IRemoteAuthorization getRemoteAuthorization() {
    return RemoteAuthImpl.getInstance();
  }

  @Override
  public IAuthorization getAuthorization() {
    return AuthorizationService.getInstance();
  }

  @Override
  public IFinger getFingerHandle() {
    return FingerProxy.getInstance();
  }
}
