/*
 * Obtains a working license for one AuthType and reports the outcome to a RemoteDownloadCallback.
 * downLoad sends each type into authorizeIfNeeded, which first asks AuthorizationService whether
 * the type is activated and, for QRCODE, tries a license file already on the device. Only when
 * those steps fail does fetchAuthDeviceInfo send device info through AuthFileDownloader, then save
 * and activate the file it returns. The static flags activated and licenseValid are written by the
 * status check and read later when the QRCODE request is built.
 */
package com.solralio.function.remoteauth.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.solralio.function.api.authorization.ActivateListener;
import com.solralio.function.api.authorization.AuthDeviceInfoListener;
import com.solralio.function.api.authorization.AuthType;
import com.solralio.function.api.barcode.ErrorCode;
import com.solralio.function.api.remoteauth.IRemoteAuthorization;
import com.solralio.function.api.remoteauth.RemoteDownloadCallback;
import com.solralio.function.authorization.AuthorizationService;
import com.solralio.function.authorization.LicenseManager;
import com.solralio.function.decode.DecoderFactory;
import com.solralio.smartpos.utils.FileUtils;
import com.solralio.smartpos.utils.Log;
import com.solralio.smartpos.utils.SHA256Util;
import com.solralio.smartpos.utils.StringUtil;
import com.verifylicenselib.VerifyLicenseApi;

import java.io.File;

public class RemoteAuthImpl implements IRemoteAuthorization {

  private static final String LOG_TAG = "IRemoteAuthorization";

  /**
   * These are static, so every instance and every call shares the result of the most recent status
   * check.
   */
  private static boolean activated = false;
  private static boolean licenseValid = false;

  /**
   * When false, authorizeIfNeeded skips the status check and local activation and goes straight to
   * the remote request, leaving both flags unchanged.
   */
  private static boolean checkActivited = true;

  private static volatile RemoteAuthImpl instance = null;

  public static RemoteAuthImpl getInstance() {
    if (instance == null) {
      synchronized (RemoteAuthImpl.class) {
        if (instance == null) {
          instance = new RemoteAuthImpl();
        }
      }
    }
    return instance;
  }

  public RemoteAuthImpl() {

  }

  @TargetApi(Build.VERSION_CODES.FROYO)
  @Override
  public void downLoad(final Context context, final AuthType type,
          final RemoteDownloadCallback callback) {
    // PLATE, FACE, TEXT and ID_CARD go straight to authorization; QRCODE also needs a supporting
    // decoder library.
    switch(type) {
      case PLATE:
      case FACE:
      case TEXT:
      case ID_CARD:
        authorizeIfNeeded(context, type, callback);
        break;
      case QRCODE:
        // Decoders are initialised first so the two availability checks below reflect this device;
        // if neither is present, the callback gets failure A5 and no authorization is attempted.
        DecoderFactory.getInstance().initDecoders(context);
        if(DecoderFactory.getInstance().hasSynoDecoder() ||
                DecoderFactory.getInstance().hasCortexDecoder()) {
          authorizeIfNeeded(context, type, callback);
        } else {
          if (callback != null) {
            callback.loadFailed("A5", "不支持商业二维码库");
          }
        }
        break;
    }
  }

  /**
   * Reports success without a network request when the type is already activated, or when a QRCODE
   * license file found on the device activates; every other path ends in fetchAuthDeviceInfo.
   */
  private static void authorizeIfNeeded(final Context context, final AuthType type, final
      RemoteDownloadCallback callback) {
    if (checkActivited) {
      int activityResult = AuthorizationService.getInstance().isActivited(context, type);
      if(activityResult == ErrorCode.ACTIVITY_SUCCESS) {
        activated = true;
      } else {
        activated = false;
      }
      // Only LICENSE_INVALID clears licenseValid; for example, an expired license (-2) leaves
      // activated false but licenseValid true.
      if(activityResult == ErrorCode.LICENSE_INVALID) {
        licenseValid = false;
      } else {
        licenseValid = true;
      }
      Log.d("startDownload", "activityResult =" + activated);
      if (activated) {
        if (callback != null) {
          callback.loadSuccessful();
        }
      } else {
        // A file at any of the three license locations counts as local authorization, but it is
        // acted on only for QRCODE.
        boolean hasLocalAuth = FileUtils.isFileExists(LicenseManager.SGN_QRCODE_SDCARD_PATH) ||
            FileUtils.isFileExists(LicenseManager.SGN_QRCODE_OEM_PATH) || FileUtils.isFileExists
            (LicenseManager.getInstance().getQrCodeLocalPath(context));
        //Check local authorization for qrcode is activate.
        if (type == AuthType.QRCODE && hasLocalAuth) {
          // A failed local activation is not reported to the caller; control falls through to the
          // remote fetch instead.
          AuthorizationService.getInstance().authorization(context, type, new ActivateListener() {
            @Override
            public void onActivationResult(int result) {
              Log.i(LOG_TAG, "IAuthorization Result:" + result);
              if (result == ErrorCode.ACTIVITY_SUCCESS) {
                if (callback != null) {
                  callback.loadSuccessful();
                }
              } else {
                fetchAuthDeviceInfo(context, type, callback);
              }
            }
          });

        } else {
          fetchAuthDeviceInfo(context, type, callback);
        }
      }
    } else {
      fetchAuthDeviceInfo(context, type, callback);
    }
  }

  /**
   * Asks AuthorizationService for device info, then builds the request and downloads a license on
   * a new thread. Failures reach the callback as A2, A3 or A4, or as the server's own code and
   * message.
   */
  private static void fetchAuthDeviceInfo(final Context context, final AuthType authType,
          final RemoteDownloadCallback callback) {
    //start download
    AuthorizationService.getInstance().getAuthDeviceInfo(context, authType,
            new AuthDeviceInfoListener() {

              @Override
              public void onAuthDeviceInfoResult(int errorcode, final String deviceInfo) {
                new Thread() {
                  @Override
                  public void run() {
                    String deviceinfo = deviceInfo;
                    // A null device info becomes an empty string so that getBytes in
                    // buildAuthRequest has a value to encode.
                    if (deviceinfo == null) {
                      deviceinfo = "";
                    }
                    //调后台接口，传输设备信息等
                    DeviceInfoRequest request = RemoteAuthImpl.buildAuthRequest(deviceinfo, context,
                        authType);
                    AuthFileDownloader.getInstance().download(request,
                        new AuthFileDownloader.Callback() {
                          @Override
                          public void onResult(AuthResponse response) {
                            // Only code "00" counts as a successful download; any other code and
                            // message from the server go to the callback unchanged.
                            if ("00".equals(response.getCode())) {
                              //下载成功
                              if (response.getAuthFile() != null) {
                                //下载到授权文件，保存授权文件，尝试激活
                                if (LicenseManager.getInstance().saveLicenseFile(context, authType,
                                        response.getAuthFile())) {
                                  // The saved file is verified by activating it; a result other
                                  // than success is reported as A2 with the numeric result
                                  // appended.
                                  AuthorizationService.getInstance().authorization(context, authType,
                                          new ActivateListener() {
                                            @Override
                                            public void onActivationResult(int result) {
                                              //校验成功
                                              if (result == ErrorCode.ACTIVITY_SUCCESS) {
                                                if (callback != null) {
                                                  callback.loadSuccessful();
                                                }
                                              } else {
                                                //授权文件校验失败。
                                                if (callback != null) {
                                                  callback.loadFailed("A2", "授权文件校验失败:" + result);
                                                }
                                              }
                                            }
                                          });
                                } else {
                                  if (callback != null) {
                                    callback.loadFailed("A3", "授权文件写入失败");
                                  }
                                }

                              } else {
                                if (callback != null) {
                                  callback.loadFailed("A4", "授权文件为空");
                                }
                              }
                            } else {
                              //下载不成功
                              if (callback != null) {
                                callback.loadFailed(response.getCode(), response.getMsg());
                              }
                            }
                          }
                        });
                  }
                }.start();
              }
            });
  }

  /**
   * Base64-encodes the device info and sets libtype "1" for QRCODE, "2" ID_CARD, "3" FACE, "4"
   * PLATE and "5" TEXT. Only QRCODE gets the license hash and validity fields.
   */
  private static DeviceInfoRequest buildAuthRequest(String deviceInfo, Context context, AuthType
          authType) {
    DeviceInfoRequest request = DeviceInfoRequest.create(context);
    request.setDeviceInfo3rd(StringUtil.byteToStr(Base64.encode(deviceInfo.getBytes(),
            Base64.DEFAULT)));
    if (authType == AuthType.QRCODE) {
      request.setLibtype("1");
      fillAuthFields(request, LicenseManager.getInstance().findLicenseFilePath(context,authType));
      // Both flags are sent as "0" for true and "1" for false. If checkActivited is false, they
      // keep earlier values, which start false, so both become "1".
      request.setAuthfileValid(activated ? "0" : "1");
      request.setAuthfileThirdValid(licenseValid ? "0" : "1");
    } else if(authType == AuthType.ID_CARD) {
      request.setLibtype("2");
    } else if(authType == AuthType.FACE){
      request.setLibtype("3");
    } else if(authType == AuthType.PLATE) {
      request.setLibtype("4");
    } else if(authType == AuthType.TEXT) {
      request.setLibtype("5");
    }
    //设备支持的libtype
    int capacity = 0;
    if (DecoderFactory.getInstance().hasCortexDecoder()) {
      capacity += 1;
    }
    if (DecoderFactory.getInstance().hasSynoDecoder()) {
      capacity += 2;
    }
    request.setCapacity(capacity + ",1,1,1,1");
    return request;
  }

  /**
   * Reads a supplier number from the license file, hashes the matching authorization data with
   * SHA-256, and stores the hash and supplier in the request.
   */
  private static void fillAuthFields(DeviceInfoRequest request, String licensePath) {
    VerifyLicenseApi api = new VerifyLicenseApi();
    byte[] thirdFlag = api.getAuthorizationTlvFileElement(licensePath, 0xFF902C);
    // libType stays 1 when the element is missing or its text is not an integer, because the parse
    // exception is caught.
    int libType = 1;
    try {
      if(thirdFlag != null) {
        libType = Integer.valueOf(new String(thirdFlag));
      }
    } catch (Exception e){
      e.printStackTrace();
    }
    byte[] authFile = null;
    // Supplier 1 takes the data from another element of the same license file, and supplier 5
    // reads QRCode_1.sgn from the same folder. Any other value leaves authFile null, so an empty
    // hash is sent with the supplier number.
    if ( libType == 1 ) {
      authFile = api.getAuthorizationTlvFileElement(licensePath, 0xFF900F);
    } else if ( libType == 5 ){
      authFile = FileUtils.readFile2Bytes(new File(licensePath).getParent() + File.separator +
              "QRCode_1.sgn");
    }
    String authFileSHA256Hash = "";
    // 获得SHA256的值
    if(authFile != null) {
      Log.d(LOG_TAG,
              "authFileLen = " + authFile.length + ",authFile = " + StringUtil.byte2HexStr(authFile));
      authFileSHA256Hash = SHA256Util.getSHA256StrJava(authFile);
    } else {
      Log.d(LOG_TAG, "authFile is null");
    }
    request.setAuthfileHash(authFileSHA256Hash);
    request.setAuthfileSupplier(libType+"");
  }

  @Override
  public void setCheckActivited(boolean checkActivited) {
    // Static, so it changes every later downLoad call, whichever instance handles it.
    RemoteAuthImpl.checkActivited = checkActivited;
  }
}
