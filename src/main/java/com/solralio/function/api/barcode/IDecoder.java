package com.solralio.function.api.barcode;

import android.content.Context;

import com.solralio.function.api.entities.barcode.DecodeResult;

/**
 * Interface for decode image.
 */
public interface IDecoder {

  /**
   * Init decoder.
   */
  public void initDecoder(Context context);

  /**
   * Decode.
   */
  public String decode(byte[] yuv, int width, int height);

  /**
   * Decode image.
   */
  public DecodeResult decodeResult(byte[] yuv, int width, int height);
}
