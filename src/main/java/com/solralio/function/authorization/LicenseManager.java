/*
 * Verifies, stores and locates signed per-feature license files, and reports activation status for
 * each AuthType. Both activate and checkActivation resolve a file through findLicenseFilePath,
 * which prefers /oem, then the app's /data/data directory, then external storage. verifyLicense
 * then checks the file's signature against the embedded certificate and matches its fields against
 * this device. A successful verification caches the license's start and expiry strings in
 * preferences under a per-type key, and checkActivation later relies on that cache instead of
 * re-reading the file. For QRCODE, DecoderFactory is initialized with initDecoders before each of
 * its activate, isActivated or queryDeviceInfo calls.
 */
package com.solralio.function.authorization;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.solralio.function.api.authorization.ActivateListener;
import com.solralio.function.api.authorization.AuthDeviceInfoListener;
import com.solralio.function.api.authorization.AuthType;
import com.solralio.function.decode.DecoderFactory;
import com.solralio.smartpos.api.SdkApiHolder;
import com.solralio.smartpos.utils.DateUtil;
import com.solralio.smartpos.utils.FileUtils;
import com.solralio.smartpos.utils.HexDump;
import com.solralio.smartpos.utils.Log;
import com.solralio.smartpos.utils.SPUtiils;
import com.verifylicenselib.VerifyLicenseApi;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Date;

public class LicenseManager {
    private static final String TAG = "AuthorizationManager";
    public static final String QRCODE_FILE_NAME = "QRCode_1.sgn";
    /**
     * Fixed per-feature license file locations on external storage and under /oem, computed once
     * when the class loads.
     */
    public static final String SGN_QRCODE_SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "SolralioSgn" + File.separator + "QRCode.sgn";

    public static final String SGN_IDCARD_SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "SolralioSgn" + File.separator + "IdCard.sgn";

    public static final String SGN_FACE_SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "SolralioSgn" + File.separator + "Face.sgn";

    public static final String SGN_PLATE_SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "SolralioSgn" + File.separator + "Plate.sgn";

    public static final String SGN_TEXT_SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "SolralioSgn" + File.separator + "Text.sgn";

    public static final String SGN_QRCODE_OEM_PATH = File.separator + "oem" + File.separator
            + "SolralioSgn" + File.separator + "QRCode.sgn";

    public static final String SGN_IDCARD_OEM_PATH = File.separator + "oem" + File.separator
            + "SolralioSgn" + File.separator + "IdCard.sgn";

    public static final String SGN_FACE_OEM_PATH = File.separator + "oem" + File.separator
            + "SolralioSgn" + File.separator + "Face.sgn";

    public static final String SGN_PLATE_OEM_PATH = File.separator + "oem" + File.separator
            + "SolralioSgn" + File.separator + "Plate.sgn";

    public static final String SGN_TEXT_OEM_PATH = File.separator + "oem" + File.separator
            + "SolralioSgn" + File.separator + "Text.sgn";

    /**
     * Preference keys under which verifyLicense caches a verified "start,expiry" pair;
     * getLicenseKey picks one per type.
     */
    public static final String QRCODE_LICENSE_KEY = "KEY_LICENS_ACTIVITE_QRCODE";
    public static final String IDCARD_LICENSE_KEY = "KEY_LICENS_ACTIVITE_IDCARD";
    public static final String FACE_LICENSE_KEY = "KEY_LICENS_ACTIVITE_FACE";
    public static final String PLATE_LICENSE_KEY = "KEY_LICENS_ACTIVITE_PLATE";
    public static final String TEXT_LICENSE_KEY = "KEY_LICENS_ACTIVITE_TEXT";

    /**
     * Hex text turned into bytes on every verifyLicense call and passed with each license file to
     * the library's signature check.
     */
    private static final String certificateHex = "308202DC308201C4A0030201020202584F300D06092A864886F70D01010B05003027310B3009060355040313024341310B3009060355040A13024341310B300906035504061302434E301E170D3138303631343137343530375A170D3139303431343137343530375A3027310B3009060355040313024341310B3009060355040A13024341310B300906035504061302434E30820122300D06092A864886F70D01010105000382010F003082010A02820101008F37BF8E9F5845168202B785D9B62A16F610FFED4965C9367BB296CD944F379A9F25D999550CC8A36B12813776CD4C90F9726F6B86A0B4179C7DCADF1B9F52684575827056EBAE1775CEF458CB47F62C13952B116DFBDDC28A5D96C43A1C6E77851A491AA57D76920F55F8AE21648548EF02F24E62B2C75E815415810845DBB876A2352ACDBD7A86767513AE6A197C8F00E0161E97456C740ACA8C4A3AD184FD5EDD2D56B148835E9257BEA3D497DAE945202AB90A2C4C5D58443BB4C0AAA9AFB202860BB9AB47CD7FCCC1B52227F0B295518CAD956E103AAB6230ED57EBDA48A9AC797EDD9832FEA01069B051D04DD0A44F4E00373B0BE081B8F361E4393B370203010001A3123010300E0603551D0F0101FF040403020104300D06092A864886F70D01010B050003820101006FAD9C0574335B42D31D66D662C8CDA92862A1857ACE5B950520BE438C11F05386C0DFE0BDBA5F4E9A4C1692CE0AE79829124375FE51D1DA51E23D6A6C73DC737118A404A83ACC68B33D31AD798050EE33C7EF2A744941B1930594594FA60844E747E431BEC234F7CA68E4F653C67E548540AFC891D96203201AF24BC38511EB8B98E7E0F22358C9885D6D4BE76F18E914C929C18A31FD02EEE767D2D962557B71A57382C4D9D2A2D442E4C8AFACEF5070ADA0C13361BF2A0D96C8BAFF8A2C46DFC8E40D620A7C8B8AFBF73630AD8E65690967BEFD5B14322FF70ECE85CD6A0D112D909DA3048D8CBA34748A7B3916B3A8B7A0926EFE7A10CF0A99643CDA5484";

    /**
     * Created on the first getInstance call; AuthorizationService reaches all license work through
     * this one object.
     */
    private static LicenseManager instance;

    public static LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    /**
     * Only QRCODE consults DecoderFactory for device info. Every other type answers the listener
     * at once, on the calling thread, with result 0 and an empty string.
     */
    public void queryDeviceInfo(Context context, AuthType type, AuthDeviceInfoListener listener) {
        if (type == AuthType.QRCODE) {
            DecoderFactory.getInstance().initDecoders(context);
            DecoderFactory.getInstance().queryDeviceInfo(listener);
        } else if (type == AuthType.ID_CARD) {
            listener.onAuthDeviceInfoResult(0, "");
        } else {
            listener.onAuthDeviceInfoResult(0, "");
        }
    }

    /**
     * Activation happens only after the resolved file passes verifyLicense. For QRCODE, the
     * product id and count elements are read and handed to DecoderFactory.activate, which reports
     * to the listener. Other types report 0 directly, and a failed verification reports -9.
     */
    public void activate(Context context, AuthType type, ActivateListener listener) {
        VerifyLicenseApi verifyLicenseApi = new VerifyLicenseApi();
        String licenseFilePath = findLicenseFilePath(context, type);
        if (verifyLicense(context, type, licenseFilePath, verifyLicenseApi)) {
            if (type == AuthType.QRCODE) {
                byte[] source_product_id = verifyLicenseApi.getAuthorizationTlvFileElement
                        (licenseFilePath, 16748559);
                byte[] buf_cnt=verifyLicenseApi.getAuthorizationTlvFileElement(licenseFilePath,
                        16748588);
                // Defaults to 1 when the count element is absent or does not parse. For example,
                // bytes "5" give 5, while "abc" throws NumberFormatException, which is printed and
                // leaves 1.
                int maxCount=1;
                if(buf_cnt!=null){
                    try {
                        maxCount = Integer.valueOf(new String(buf_cnt));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // initDecoders runs first so that DecoderFactory has its decoders before activate
                // uses them.
                DecoderFactory.getInstance().initDecoders(context);
                DecoderFactory.getInstance().activate(maxCount,licenseFilePath,source_product_id,listener);
            } else {
                listener.onActivationResult(0);
            }
        } else {
            listener.onActivationResult(-9);
        }
    }

    /**
     * Returns 0 when activated, -3 when the QR decoder reports it is not activated, -2 when the
     * cached validity window does not include now, and -9 when no cache exists and file
     * verification fails. Because verifyLicense writes the cache on success, later checks compare
     * the cached dates with the current time instead of reading the file.
     */
    public int checkActivation(Context context, AuthType type) {
        long beginTime = System.currentTimeMillis();
        VerifyLicenseApi verifyLicenseApi = new VerifyLicenseApi();
        String licenseFilePath = findLicenseFilePath(context, type);
        // The decoder gate runs before the cache lookup, so a cached valid period cannot hide a QR
        // decoder that is not activated.
        if (type==AuthType.QRCODE){
            byte[] buf_cnt=verifyLicenseApi.getAuthorizationTlvFileElement(licenseFilePath,
                    16748588);
            // Same parsing and fallback to 1 as in activate, so both paths pass DecoderFactory the
            // same count for a given file.
            int maxCount=1;
            try {
                if(buf_cnt!=null){
                    maxCount=Integer.valueOf(new String(buf_cnt));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            DecoderFactory.getInstance().initDecoders(context);
            boolean activated = DecoderFactory.getInstance().isActivated(maxCount);
            if (!activated){
                return -3;
            }
        }
        // The cached value has the form "start,expiry" as written by verifyLicense. Splitting on
        // the comma gives index 0 as the start and index 1 as the expiry.
        String licenseParamString = (String)SPUtiils.getParam(context, getLicenseKey(type),"");
        if (!TextUtils.isEmpty(licenseParamString)) {
            String[] split = licenseParamString.split(",");
            boolean success = isWithinValidPeriod(split[0], split[1]);
            if (success) {
                return 0;
            }
            else return -2;
        }
        // With no cache, full verification runs; on success it also writes the cache, so the next
        // call takes the shortcut above.
        Boolean success = verifyLicense(context, type, licenseFilePath, verifyLicenseApi);
        long finishTime = System.currentTimeMillis();
        // Elapsed milliseconds are logged only on this path, since the earlier returns skip it.
        Log.d(LicenseManager.class.getSimpleName(), "time = " + (finishTime-beginTime));
        if (success) {
            return 0;
        } else return -9;
    }

    /**
     * Maps each of the five handled types to its preference key; a type without a case yields the
     * empty string.
     */
    private String getLicenseKey(AuthType type) {
        String mLicenseKey="";
        switch (type){
            case QRCODE:
                mLicenseKey=QRCODE_LICENSE_KEY;
                break;
            case ID_CARD:
                mLicenseKey=IDCARD_LICENSE_KEY;
                break;
            case FACE:
                mLicenseKey=FACE_LICENSE_KEY;
                break;
            case PLATE:
                mLicenseKey=PLATE_LICENSE_KEY;
                break;
            case TEXT:
                mLicenseKey=TEXT_LICENSE_KEY;
                break;
        }
        return mLicenseKey;
    }

    /**
     * Succeeds only when all of these hold: the signature check returns 0, all six elements are
     * present, the type element equals type.getType(), now lies within the start/expiry window,
     * and the device matches either by ROM plus serial number or by IMEI.
     */
    private boolean verifyLicense(Context ctx, AuthType type, String mLicenseFilePath, VerifyLicenseApi mVerifyLicenseApi) {
        // Any nonzero result from the library counts as failure, and no element is read.
        int verifyResult = mVerifyLicenseApi.VerifyInterfaceAuthorizationDataEx(mLicenseFilePath, HexDump.hexStringToByteArray(certificateHex));
        if (verifyResult != 0) {
            return false;
        }

        // Signature is valid, now verify the params in the license file
        byte[] source_type = mVerifyLicenseApi.getAuthorizationTlvFileElement(mLicenseFilePath, 16748576);
        byte[] source_romId = mVerifyLicenseApi.getAuthorizationTlvFileElement(mLicenseFilePath, 16748577);
        byte[] source_sn = mVerifyLicenseApi.getAuthorizationTlvFileElement(mLicenseFilePath, 16748546);
        byte[] source_imei = mVerifyLicenseApi.getAuthorizationTlvFileElement(mLicenseFilePath, 16748552);
        byte[] source_start_time = mVerifyLicenseApi.getAuthorizationTlvFileElement(mLicenseFilePath, 16748580);
        byte[] source_expiry_time = mVerifyLicenseApi.getAuthorizationTlvFileElement(mLicenseFilePath, 16748581);

        // One missing element fails the whole check. For example, a file without the IMEI element
        // fails even if the ROM and SN would match.
        if (source_type != null
                && source_romId != null
                && source_sn != null
                && source_imei != null
                && source_start_time != null
                && source_expiry_time != null) {
            String localIMEI = SdkApiHolder.getInstance().getTerminalMessage().getImei(ctx);
            String localRomId = android.os.Build.DISPLAY;
            String localSN = SdkApiHolder.getInstance().getTerminalMessage().getSN();
            String start_time = new String(source_start_time);
            String expiry_time = new String(source_expiry_time);

            //If type and time are correct, and either ROM and SN or the IMEI match, return success.
            boolean typeAndPeriodValid = new String(source_type).equals(type.getType())
                    && isWithinValidPeriod(start_time, expiry_time);

            // The ROM check is a substring test: the license value only has to appear somewhere in
            // Build.DISPLAY. SN and IMEI need exact equality.
            boolean success1 = localRomId.indexOf(new String(source_romId)) >= 0
                    && new String(source_sn).equals(localSN);

            boolean success2 = new String(source_imei).equals(localIMEI);
            if (typeAndPeriodValid && (success1 || success2)) {
                // Only the validity window is cached, not the device match; checkActivation's
                // shortcut relies on this entry.
                SPUtiils.setParam(ctx, getLicenseKey(type), start_time + "," + expiry_time);
                Log.i(TAG, "License file params verify Success");
                return true;
            }
            else {
                // Logs license and local values side by side as "license/local" pairs, which shows
                // which condition failed.
                Log.i(TAG, "License file params verify Failed" +
                        " type:" + type.getType()+ "/"+new String(source_type) +
                        " romId:" + new String(source_romId) +"/"+ localRomId+
                        " sn:" + new String(source_sn) + "/"+localSN+
                        " imei:" + new String(source_imei) + "/"+localIMEI+
                        " startTime:" + start_time +
                        " endTime:" + expiry_time +
                        " nowTime" + DateUtil.now()+
                        " exprite:"+isWithinValidPeriod(start_time, expiry_time)
                );
                return false;
            }
        } else {
            Log.e(TAG, "License file params has empty");
            return false;
        }
    }

    /**
     * Parses both strings with DateUtil.str2Date and asks DateUtil.between whether the current
     * time falls between them. The accepted format and whether the bounds are inclusive are set by
     * DateUtil.
     */
    private boolean isWithinValidPeriod(String start_time, String expiry_time) {
        Date nStartTime = DateUtil.str2Date(start_time);
        Date nExpiryTime = DateUtil.str2Date(expiry_time);
        return DateUtil.between(nStartTime, nExpiryTime, DateUtil.now());
    }

    /**
     * Gives the same path that buildLicenseFilePath returns for QRCODE with /data/data/<package>
     * as its root.
     */
    public String getQrCodeLocalPath(Context ctx) {
        return "/data/data/" + ctx.getPackageName() + File.separator +
                "SolralioSgn" + File.separator + "QRCode.sgn";
    }

    /**
     * Base64-decodes sign and tries to write it to /oem, then to the app's data directory, then to
     * external storage, stopping at the first write that succeeds. This is the same preference
     * order findLicenseFilePath uses when looking the file up.
     */
    public boolean saveLicenseFile(Context ctx, AuthType type, String sign) {
        boolean success = false;
        String oem_filePath = "";
        oem_filePath =  buildLicenseFilePath(type,File.separator + "oem");
        success = FileUtils.writeFileFromIS(new File(oem_filePath), new ByteArrayInputStream(Base64.decode(sign, Base64.DEFAULT)), false);
        Log.d(LicenseManager.class.getSimpleName(), "loadSuccess  oem =" + success);
        // Each fallback runs only if every earlier write reported failure.
        if (!success) {
            String file_path = "";
            String targetFile = "/data/data/" + ctx.getPackageName();
            file_path =  buildLicenseFilePath(type,targetFile);
            success = FileUtils.writeFileFromIS(new File(file_path), new ByteArrayInputStream(Base64.decode(sign, Base64.DEFAULT)), false);
            Log.d(LicenseManager.class.getSimpleName(), "loadSuccess  packageName =" + success);
        }

        if (!success) {
            String sd_filePath = "";
            String targetFile = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            sd_filePath = buildLicenseFilePath(type,targetFile);
            success = FileUtils.writeFileFromIS(new File(sd_filePath), new ByteArrayInputStream(Base64.decode(sign, Base64.DEFAULT)), false);
            Log.d(LicenseManager.class.getSimpleName(), "loadSuccess  sdcard=" + success);
        }
        return success;
    }

    /**
     * Appends SolralioSgn/<feature>.sgn to root. For example, QRCODE with root /oem gives
     * /oem/SolralioSgn/QRCode.sgn; a type outside the five yields an empty string.
     */
    private String buildLicenseFilePath(AuthType type,String root) {
        String licenseFilePath = "";
        if (type == AuthType.QRCODE) {
            licenseFilePath = root + File.separator + "SolralioSgn" +File.separator+"QRCode.sgn";
        }else if (type == AuthType.ID_CARD) {
            licenseFilePath = root + File.separator + "SolralioSgn" +File.separator+"IdCard.sgn";
        }else if (type == AuthType.FACE) {
            licenseFilePath = root + File.separator + "SolralioSgn" +File.separator+"Face.sgn";
        }else if (type == AuthType.PLATE) {
            licenseFilePath = root + File.separator + "SolralioSgn" +File.separator+"Plate.sgn";
        }else if (type == AuthType.TEXT) {
            licenseFilePath = root + File.separator + "SolralioSgn" +File.separator+"Text.sgn";
        }
        return licenseFilePath;
    }

    /**
     * Returns the /oem file if it exists, else the app-data file if it exists, else the
     * external-storage path whether or not a file is there. A missing file therefore shows up
     * later as failed verification, not as an empty path.
     */
    public String findLicenseFilePath(Context ctx, AuthType type) {
        String targetFile = "/data/data/" + ctx.getPackageName();
        String mLicenseFilePath = buildLicenseFilePath(type,Environment.getExternalStorageDirectory().getAbsolutePath());
        if (FileUtils.isFileExists(buildLicenseFilePath(type,File.separator + "oem"))) {
            mLicenseFilePath = buildLicenseFilePath(type,File.separator + "oem");
        } else if (FileUtils.isFileExists(buildLicenseFilePath(type,targetFile))) {
            mLicenseFilePath =buildLicenseFilePath(type,targetFile);
        }
        return mLicenseFilePath;
    }
}
