/*
 * Defines the integer result codes shared by the fingerprint API and turns any code into display
 * text. Codes live in ResultCode; two SparseArray tables, one English and one Chinese, map each
 * code to a message, and getTip picks a table from the device language and looks the code up.
 * FingerResult starts its code at ResultCode.INIT_FAIL, and FeatureType is the argument type of
 * IFinger.captureFeature. Each table is filled once, when its holder class is first touched, and
 * the code here only reads it afterwards.
 */
package com.solralio.function.api.finger;

import android.content.Context;
import android.util.SparseArray;

/**
 * A holder of constants and one static lookup; nothing in it reads or keeps instance state.
 */
public class FingerConst {

    // 图片格式
    public static final String BMP = "BMP";
    public static final String WSQ = "WSQ";

    /**
     * Codes fall in separate ranges: zero for success, -1000 to -1013 for general and device
     * errors, -2000 to -2014 for algorithm errors, -11000 to -11028 for feature errors and
     * live-mode tips, and a sparse run from -20000. All values are distinct, which the tip tables
     * rely on, because a repeated key would replace the earlier text in a SparseArray.
     */
    public static final class ResultCode {

        /**
         * Private so the class serves only as a namespace for the constants.
         */
        private ResultCode() {
        }

        /**
         * The only non-negative code; each other constant here is below zero.
         */
        public static final int RESULT_OK = 0;
        public static final int RESULT_FAIL = -1000;

        /**
         * Algorithm-side codes, contiguous from -2000 down to -2014 with no gaps.
         */
        public static final int INITIALIZE_ERROR = -2000;
        public static final int INVALID_FEATURE_DATA = -2001;
        public static final int BAD_IMAGE = -2002;
        public static final int NOT_MATCH = -2003;
        public static final int LOW_POINT = -2004;
        public static final int NO_FINGER = -2005;
        public static final int NO_RESULT = -2006;
        public static final int OUT_OF_BOUND = -2007;
        public static final int DATABASE_FULL = -2008;
        public static final int FAKE_FINGER = -2009;
        public static final int LIBRARY_MISSING = -2010;
        public static final int UNINITIALIZE = -2011;
        public static final int REINITIALIZE = -2012;
        public static final int REPEATED_ENROLL = -2013;
        public static final int NOT_ENROLLED = -2014;


        /**
         * Device and connection codes carry on the -1000 run without gaps from -1001 to -1013,
         * with RESULT_FAIL at its head.
         */
        public static final int WRONG_CONNECTION = -1001;
        public static final int DEVICE_BUSY = -1002;
        public static final int DEVICE_NOT_OPEN = -1003;
        public static final int TIMEOUT = -1004;
        public static final int NO_PERMISSION = -1005;
        public static final int WRONG_PARAMETER = -1006;
        public static final int DECODE_ERROR = -1007;
        public static final int INIT_FAIL = -1008;
        public static final int UNKNOWN_ERROR = -1009;
        public static final int NOT_SUPPORT = -1010;
        public static final int NOT_ENOUGH_MEMORY = -1011;
        public static final int DEVICE_NOT_FOUND = -1012;
        public static final int DEVICE_REOPEN = -1013;//指纹应用需要重启或者机器重启

        /**
         * These two open a block that the live-mode tips continue without a gap, so -11000 through
         * -11028 is one unbroken range.
         */
        public static final int ERROR_INVALID_FEATURE_DATA = -11000;
        public static final int ERROR_NUMBER_FORMAT = -11001;

        //=========live mode tip=========
        public static final int FPS_SN = -11002;
        public static final int FPS_FW = -11003;
        public static final int PRESS_FINGER = -11004;
        public static final int ENROLLING = -11005;
        public static final int VERIFYING = -11006;
        /**
         * Success tips such as this one are negative just like the failures, so within -11002 to
         * -11028 the sign of a code does not tell success from failure; only the specific constant
         * does.
         */
        public static final int CAPTURE_IMAGE_SUCCESS = -11007;
        public static final int CAPTURE_IMAGE_FAILED = -11008;
        public static final int ENROLL_FAILED_BECAUSE_OF_ERROR = -11009;
        public static final int VERIFY_FAILED_BECAUSE_OF_ERROR = -11010;
        public static final int FINGERPRINT_NOT_MATCH = -11011;
        public static final int FINGERPRINT_MATCH = -11012;
        public static final int FINGERPRINT_SIMILARITY = -11013;
        public static final int MATCHED_ID_SCORE = -11014;
        public static final int EXTRACT_FEATURE_FAILED = -11015;
        public static final int EXTRACT_FEATURE_SUCCESS = -11016;
        public static final int DELETE_FINGERPRINT_SUCCESS = -11017;
        public static final int DELETE_FINGERPRINT_FAILED = -11018;
        public static final int CLEAR_FINGERPRINT_DATABASE_SUCCESS = -11019;
        public static final int CLEAR_FINGERPRINT_DATABASE_FAILED = -11020;
        public static final int ENROLL_SUCCESS = -11021;
        public static final int FINGERPRINT_DEVICE_POWER_ON_FAILED = -11022;
        public static final int FINGERPRINT_DEVICE_POWER_OFF_FAILED = -11023;
        public static final int ALGORITHM_INITIALIZATION_FAILED = -11024;
        public static final int FINGERPRINT_DEVICE_OPEN_SUCCESS = -11025;
        public static final int FINGERPRINT_DEVICE_OPEN_FAILED = -11026;
        public static final int GET_FEATURE_FROM_CHIP_SUCCESS = -11027;
        public static final int GET_FEATURE_FROM_CHIP_FAILED = -11028;

        //=========live mode tip end=====


        public static final int NONE = -20000;
        /**
         * Values -20002 and -20006 are unused gaps in this run as well, so getTip answers them
         * with its fallback string.
         */
        public static final int CANCELED = -20003;
        public static final int BAD_QUALITY = -20004;
        public static final int TOO_FEW_MINUTIAE = -20005;
        public static final int LATENT_DETECTED = -20007;
        public static final int NEED_MORE_SAMPLES = -20008;
    }


    /**
     * English tip texts; getTip reads them for every language but Chinese.
     */
    public static final class TipMapping {
        /**
         * Private so only the static table is reachable.
         */
        private TipMapping() {
        }

        /**
         * The table is an anonymous SparseArray subclass whose instance initializer runs the
         * appends below once, during static initialization of TipMapping, so the first read of
         * TITLE_MAPPING pays the whole cost. The instance is a single shared mutable map; getTip
         * only reads it, and every ResultCode constant has a key here.
         */
        @SuppressWarnings("serial")
        public static final SparseArray<String> TITLE_MAPPING = new SparseArray<String>() {
            {
                // append is cheapest for ascending keys, and when a key is smaller than the last
                // one it falls back to put, which binary-searches for the slot. RESULT_FAIL at
                // -1000 after RESULT_OK at 0 takes that path, so the order of lines here never
                // changes lookups.
                this.append(ResultCode.RESULT_OK, "OPERATION  SUCCESSFUL");
                this.append(ResultCode.RESULT_FAIL, "OPERATION FAILED");

                // Listing WRONG_PARAMETER outside its numeric group has no effect, because
                // SparseArray keeps its keys sorted internally.
                this.append(ResultCode.WRONG_PARAMETER, "WRONG_PARAMETER");

                this.append(ResultCode.INITIALIZE_ERROR, "INITIALIZE_ERROR");
                this.append(ResultCode.INVALID_FEATURE_DATA, "NVALID_FEATURE_DATA");
                this.append(ResultCode.BAD_IMAGE, "BAD_IMAGE");
                this.append(ResultCode.NOT_MATCH, "NOT_MATCH");
                this.append(ResultCode.LOW_POINT, "LOW_POINT");
                this.append(ResultCode.NO_FINGER, "NO_FINGER");
                this.append(ResultCode.ERROR_INVALID_FEATURE_DATA, "ERROR_INVALID_FEATURE_DATA");
                this.append(ResultCode.ERROR_NUMBER_FORMAT, "ERROR_NUMBER_FORMAT");
                this.append(ResultCode.NO_RESULT, "NO_RESULT");
                this.append(ResultCode.OUT_OF_BOUND, "OUT_OF_BOUND");
                this.append(ResultCode.DATABASE_FULL, "DATABASE_FULL");
                this.append(ResultCode.LIBRARY_MISSING, "LIBRARY_MISSING");
                this.append(ResultCode.UNINITIALIZE, "UNINITIALIZE");
                this.append(ResultCode.REINITIALIZE, "REINITIALIZE");
                this.append(ResultCode.REPEATED_ENROLL, "FINGER REPEATED_ENROLL");
                this.append(ResultCode.NOT_ENROLLED, "FINGER NOT_ENROLLED");

                this.append(ResultCode.WRONG_CONNECTION, "WRONG_CONNECTION");
                this.append(ResultCode.DEVICE_BUSY, "DEVICE_BUSY");
                this.append(ResultCode.DEVICE_NOT_OPEN, "DEVICE_NOT_OPEN");
                this.append(ResultCode.TIMEOUT, "TIMEOUT");
                this.append(ResultCode.NO_PERMISSION, "NO_PERMISSION");

                this.append(ResultCode.DECODE_ERROR, "DECODE_ERROR");
                this.append(ResultCode.INIT_FAIL, "INIT_FAIL");
                this.append(ResultCode.UNKNOWN_ERROR, "UNKNOWN_ERROR");
                this.append(ResultCode.NOT_SUPPORT, "NOT_SUPPOR");
                this.append(ResultCode.NOT_ENOUGH_MEMORY, "NOT_ENOUGH_MEMORY");
                this.append(ResultCode.DEVICE_NOT_FOUND, "DEVICE_NOT_FOUND");
                this.append(ResultCode.DEVICE_REOPEN, "APP_REOPEN OR DEVICE_REOPEN");
                this.append(ResultCode.FAKE_FINGER, "FAKE_FINGER");

                // Texts for the -20000 run end in an exclamation mark and are the same in both
                // tables.
                this.append(ResultCode.NONE, "NONE!");
                this.append(ResultCode.CANCELED, "CANCELED!");
                this.append(ResultCode.BAD_QUALITY, "BAD_QUALITY!");
                this.append(ResultCode.TOO_FEW_MINUTIAE, "TOO_FEW_MINUTIAE!");
                this.append(ResultCode.LATENT_DETECTED, "LATENT_DETECTED!");
                this.append(ResultCode.NEED_MORE_SAMPLES, "NEED_MORE_SAMPLES!");

                // From here the texts are full sentences for display rather than copies of the
                // constant names.
                this.append(ResultCode.ENROLL_SUCCESS, "Enroll success");
                this.append(ResultCode.FPS_SN, "Fingerprint sensor serial number:");
                this.append(ResultCode.FPS_FW, "Fingerprint sensor firmware version:");
                this.append(ResultCode.PRESS_FINGER, "Please press finger on capture area.");
                this.append(ResultCode.ENROLLING, "Enrolling fingerprint to database…");
                this.append(ResultCode.VERIFYING, "Verifying fingerprint…");
                this.append(ResultCode.CAPTURE_IMAGE_SUCCESS, "Succeeded to capture fingerprint image!");
                this.append(ResultCode.CAPTURE_IMAGE_FAILED, "Failed to capture fingerprint image!");
                this.append(ResultCode.ENROLL_FAILED_BECAUSE_OF_ERROR, "Enrollment failed!");
                this.append(ResultCode.VERIFY_FAILED_BECAUSE_OF_ERROR, "Verification failed!");
                this.append(ResultCode.FINGERPRINT_NOT_MATCH, "Fingerprint does not match!");
                this.append(ResultCode.FINGERPRINT_MATCH, "Fingerprint match!");
                // FINGERPRINT_SIMILARITY and MATCHED_ID_SCORE end in "is ", and FPS_SN and FPS_FW
                // in a colon, so a value appended right after, as in "The similarity is 87", reads
                // as one phrase.
                this.append(ResultCode.FINGERPRINT_SIMILARITY, "The similarity is ");
                this.append(ResultCode.MATCHED_ID_SCORE, "The matched fingerprint ID、Sorce is ");
                this.append(ResultCode.EXTRACT_FEATURE_FAILED, "Failed to extract feature!");
                this.append(ResultCode.EXTRACT_FEATURE_SUCCESS, "Succeeded to extract feature!");
                this.append(ResultCode.CLEAR_FINGERPRINT_DATABASE_SUCCESS, "Succeeded to clear fingerprint database!");
                this.append(ResultCode.CLEAR_FINGERPRINT_DATABASE_FAILED, "Failed to clear fingerprint database!");
                this.append(ResultCode.DELETE_FINGERPRINT_SUCCESS, "Succeeded to delete fingerprint!");
                this.append(ResultCode.DELETE_FINGERPRINT_FAILED, "Failed to delete fingerprint!");
                this.append(ResultCode.FINGERPRINT_DEVICE_POWER_ON_FAILED, "Failed to power on fingerprint device!");
                this.append(ResultCode.FINGERPRINT_DEVICE_POWER_OFF_FAILED, "Failed to power off fingerprint device!");
                this.append(ResultCode.ALGORITHM_INITIALIZATION_FAILED, "Algorithm initialization failed!");
                this.append(ResultCode.FINGERPRINT_DEVICE_OPEN_SUCCESS, "Succeeded to open fingerprint device!");
                this.append(ResultCode.FINGERPRINT_DEVICE_OPEN_FAILED, "Failed to open fingerprint device!");
                this.append(ResultCode.GET_FEATURE_FROM_CHIP_SUCCESS, "Succeeded to get feature from chip!");
                this.append(ResultCode.GET_FEATURE_FROM_CHIP_FAILED, "Failed to get feature from chip!");
            }
        };
    }

    /**
     * Chinese texts, read by getTip only when the device language is "zh". INITIALIZE_ERROR has no
     * key in this table, so in a Chinese locale getTip(context, -2000) returns "other error:
     * -2000", while the English table has a text for it.
     */
    public static final class TipMapping_ZH {
        private TipMapping_ZH() {
        }

        /**
         * Built the same way as the English table, but as a separate instance initialized when
         * TipMapping_ZH is first touched, so editing one table never changes the other.
         */
        @SuppressWarnings("serial")
        public static final SparseArray<String> TITLE_MAPPING = new SparseArray<String>() {
            {
                this.append(ResultCode.RESULT_OK, "操作成功");
                this.append(ResultCode.RESULT_FAIL, "操作失败");
                this.append(ResultCode.WRONG_PARAMETER, "无效参数");
                this.append(ResultCode.INIT_FAIL, "初始化失败");
                // Several keys here, such as this one, BAD_IMAGE, NO_RESULT, FAKE_FINGER, the two
                // chip-feature codes and the -20000 run, carry the same English text as the
                // English table, so a Chinese locale still shows English for them.
                this.append(ResultCode.INVALID_FEATURE_DATA, "NVALID_FEATURE_DATA");
                this.append(ResultCode.BAD_IMAGE, "BAD_IMAGE");
                this.append(ResultCode.NOT_MATCH, "指纹不匹配");
                this.append(ResultCode.LOW_POINT, "指纹匹配分数太低");
                this.append(ResultCode.NO_FINGER, "无指纹");
                this.append(ResultCode.ERROR_INVALID_FEATURE_DATA, "无效指纹特征数据");
                this.append(ResultCode.ERROR_NUMBER_FORMAT, "无效ID");
                this.append(ResultCode.NO_RESULT, "NO_RESULT");
                this.append(ResultCode.OUT_OF_BOUND, "指纹ID超出范围");
                this.append(ResultCode.DATABASE_FULL, "指纹数据库已满");
                this.append(ResultCode.LIBRARY_MISSING, "指纹算法不存在");
                this.append(ResultCode.UNINITIALIZE, "指纹算法未初始化");
                this.append(ResultCode.REINITIALIZE, "指纹算法需重新初始化");
                this.append(ResultCode.REPEATED_ENROLL, "指纹重复录入");
                this.append(ResultCode.NOT_ENROLLED, "指纹未录入");
                this.append(ResultCode.WRONG_CONNECTION, "连接异常");
                this.append(ResultCode.DEVICE_BUSY, "指纹模块被占用");
                this.append(ResultCode.DEVICE_NOT_OPEN, "指纹模块未打开");
                this.append(ResultCode.TIMEOUT, "超时");
                this.append(ResultCode.NO_PERMISSION, "无权限");
                this.append(ResultCode.DECODE_ERROR, "解码异常");
                this.append(ResultCode.UNKNOWN_ERROR, "未知异常");
                this.append(ResultCode.NOT_SUPPORT, "不支持");
                this.append(ResultCode.NOT_ENOUGH_MEMORY, "内存不足");
                this.append(ResultCode.DEVICE_NOT_FOUND, "未发现指纹模块");
                this.append(ResultCode.DEVICE_REOPEN, "应用需要重启或机器重启");
                this.append(ResultCode.FAKE_FINGER, "FAKE_FINGER");
                this.append(ResultCode.ENROLL_SUCCESS, "指纹录入成功");
                this.append(ResultCode.FPS_SN, "指纹传感器序列号: ");
                this.append(ResultCode.FPS_FW, "指纹传感器固件版本:");
                this.append(ResultCode.PRESS_FINGER, "请按压指纹模块");
                this.append(ResultCode.ENROLLING, "指纹录入中");
                this.append(ResultCode.VERIFYING, "指纹识别中");
                this.append(ResultCode.CAPTURE_IMAGE_SUCCESS, "获取指纹图片成功");
                this.append(ResultCode.CAPTURE_IMAGE_FAILED, "获取指纹图片失败");
                this.append(ResultCode.ENROLL_FAILED_BECAUSE_OF_ERROR, "指纹录入失败");
                this.append(ResultCode.VERIFY_FAILED_BECAUSE_OF_ERROR, "识别失败");
                this.append(ResultCode.FINGERPRINT_NOT_MATCH, "指纹不匹配");
                this.append(ResultCode.FINGERPRINT_MATCH, "指纹匹配成功");
                this.append(ResultCode.FINGERPRINT_SIMILARITY, "相似度:");
                this.append(ResultCode.MATCHED_ID_SCORE, "适配的指纹ID、分数");
                this.append(ResultCode.EXTRACT_FEATURE_FAILED, "提取特征失败");
                this.append(ResultCode.EXTRACT_FEATURE_SUCCESS, "提取特征成功");
                this.append(ResultCode.CLEAR_FINGERPRINT_DATABASE_SUCCESS, "清空指纹库成功");
                this.append(ResultCode.CLEAR_FINGERPRINT_DATABASE_FAILED, "清空指纹库失败");
                this.append(ResultCode.DELETE_FINGERPRINT_SUCCESS, "指纹删除成功!");
                this.append(ResultCode.DELETE_FINGERPRINT_FAILED, "指纹删除失败!");
                this.append(ResultCode.FINGERPRINT_DEVICE_POWER_ON_FAILED, "指纹模块上电失败");
                this.append(ResultCode.FINGERPRINT_DEVICE_POWER_OFF_FAILED, "指纹模块下电失败");
                this.append(ResultCode.ALGORITHM_INITIALIZATION_FAILED, "算法初始化失败");
                this.append(ResultCode.FINGERPRINT_DEVICE_OPEN_SUCCESS, "打开指纹模块成功");
                this.append(ResultCode.FINGERPRINT_DEVICE_OPEN_FAILED, "打开指纹模块失败");
                this.append(ResultCode.GET_FEATURE_FROM_CHIP_SUCCESS, "Succeeded to get feature from chip!");
                this.append(ResultCode.GET_FEATURE_FROM_CHIP_FAILED, "Failed to get feature from chip!");

                this.append(ResultCode.NONE, "NONE!");
                this.append(ResultCode.CANCELED, "CANCELED!");
                this.append(ResultCode.BAD_QUALITY, "BAD_QUALITY!");
                this.append(ResultCode.TOO_FEW_MINUTIAE, "TOO_FEW_MINUTIAE!");
                this.append(ResultCode.LATENT_DETECTED, "LATENT_DETECTED!");
                this.append(ResultCode.NEED_MORE_SAMPLES, "NEED_MORE_SAMPLES!");
            }
        };
    }

    /**
     * Returns the text for code in Chinese for a Chinese locale, else in English, and never
     * returns null: an unknown code such as -20001 yields "other error: -20001". context must be
     * non-null.
     */
    public static String getTip(Context context, int code) {
        // getLanguage yields only the lowercase language part of the locale, so zh-CN, zh-TW and
        // zh-HK all give "zh" and pick the Chinese table; the configuration is read on every call,
        // so a locale change applies to the next lookup.
        String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
        // SparseArray.get returns null for a key it lacks instead of throwing, which the check
        // below relies on.
        String msg = "zh".equals(currentLanguage) ? TipMapping_ZH.TITLE_MAPPING.get(code)
                : TipMapping.TITLE_MAPPING.get(code);
        // Reached for any code absent from the chosen table, including values that no ResultCode
        // constant defines.
        if (msg == null) {
            msg = "other error: " + code;
        }
        return msg;
    }

    /**
     * The type argument of IFinger.captureFeature, with two values: ISO and FMCC.
     */
    public enum FeatureType {ISO, FMCC}
}
