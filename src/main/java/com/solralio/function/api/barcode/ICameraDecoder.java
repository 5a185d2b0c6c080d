package com.solralio.function.api.barcode;

import android.content.Context;
import android.view.SurfaceView;

import com.solralio.function.api.entities.barcode.CameraParam;
import com.solralio.function.api.entities.barcode.SmartDecodeListener;

/**
 * Interface for auto scan.
 */
public interface ICameraDecoder {

  /**
   * Init camera decoder.
   */
  public boolean init(Context context, CameraParam cameraParam, SurfaceView surfaceView,
          SmartDecodeListener smartDecodeListener);

  /**
   * isSupportCameraFaceFront.
   */
  public boolean isSupportCameraFaceFront();

  /**
   * Is support camera face back?
   */
  public boolean isSupportCameraFaceBack();

  /**
   * Start Scan.
   */
  public void startScan();

  /**
   * Stop Scan.
   */
  public void stopScan();

  /**
   * Destroy Camera Decoder.
   */
  public void destroy();

  /**
   * Set Torch mode on/off.
   */
  public void setTorch(int type, int mode);
}
