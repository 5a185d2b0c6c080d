/*
 * Single entry point to camera scanning, image decoding, remote authorization, authorization and
 * the finger handle. FunctionApiHolder implements it with each service's shared instance.
 */
package com.solralio.function.api;

import com.solralio.function.api.authorization.IAuthorization;
import com.solralio.function.api.barcode.ICameraDecoder;
import com.solralio.function.api.barcode.IDecoder;
import com.solralio.function.api.finger.IFinger;
import com.solralio.function.api.remoteauth.IRemoteAuthorization;

public interface IFunctionApi {

  public ICameraDecoder getCameraDecoder();

  public IDecoder getDecoder();

  public IRemoteAuthorization getRemoteAuthorization();

  public IAuthorization getAuthorization();

  public IFinger getFingerHandle();

}
