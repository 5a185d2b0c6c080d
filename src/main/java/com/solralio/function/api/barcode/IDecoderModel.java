/*
 * Contract for one decoder backend: it is initialised with a Context, decodes a yuv frame of the
 * given size into a DecodeResult, reports activation, and activates from a license path.
 */
package com.solralio.function.api.barcode;

import android.content.Context;

import com.solralio.function.api.authorization.ActivateListener;
import com.solralio.function.api.authorization.AuthDeviceInfoListener;
import com.solralio.function.api.entities.barcode.DecodeResult;

public interface IDecoderModel {

  public void initDecoder(Context context);

  public DecodeResult decode(byte[] yuv, int width, int height);

  public boolean isActivated();

  public void getCortexDeviceInfo(final AuthDeviceInfoListener listener);

  public void locateActivated(final String licPath, final ActivateListener listener);

}
