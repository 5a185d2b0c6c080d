package com.solralio.function.api.barcode;

/**
 *  Function api error code.
 */
public class ErrorCode {

  /**
   * Success.
   */
  public static final int  SUCCESS = 0;

  /**
   * Verify license file failed.
   */
  public static final int VERIFY_FAILED = -9;

  /**
   * Success for activity and verifying.
   */
  public static final int  ACTIVITY_SUCCESS = 0;

  /**
   * Activity failed.
   */
  public static final int  ACTIVITY_FAILED = -1;

  /**
   * License Expired.
   */
  public static final int  LICENSE_EXPIRED = -2;

  /**
   * License Invalid.
   */
  public static final int  LICENSE_INVALID = -3;

  /**
   * License File not exists.
   */
  public static final int  LICENSE_FILE_NOT_EXIST = -4;

  /**
   * Local activity execption.
   */
  public static final int  LOCAL_ACTIVITY_EXCEPITON = -5;

  /**
   * Local activity result data null.
   */
  public static final int  LOCAL_ACTIVITY_LICENSE_DATA_NULL = -6;

  /**
   * Write license file failed.
   */
  public static final int  LICENSE_FILE_WRITE_FAILED = -7;

  /**
   * Model is not supported now.
   */
  public static final int DECODE_MODLE_NOT_SUPPORT = -8;
}
