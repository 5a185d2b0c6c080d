/*
 * Collects identifying and environmental details of the terminal into a flat string map and turns
 * it into the JSON body of the authorisation request. create fills the map from system services,
 * build properties and the SDK's terminal information; each reader falls back to an empty or
 * placeholder value when data is missing. The three-argument overload then sets libtype and
 * extended. Every setter writes one fixed key, so toJson and toParamString emit exactly the keys
 * that were set, in HashMap iteration order. createTest puts fixed sample values in place of
 * several device reads.
 */
package com.solralio.function.remoteauth.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.solralio.smartpos.api.SdkApiHolder;
import com.solralio.smartpos.utils.CommonHelper;
import com.solralio.smartpos.utils.DateUtil;
import com.solralio.smartpos.utils.FileUtils;
import com.solralio.smartpos.utils.Log;
import com.solralio.smartpos.utils.StringUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfoRequest {
    private static final String KEY_OPTYPE = "optype";
    private static final String KEY_SN = "sn";
    private static final String KEY_IMEI = "IMEI";
    private static final String KEY_LIBTYPE = "libtype";
    private static final String KEY_SOFTWARE_LIST = "software_list";
    private static final String KEY_ROM_VERSION = "rom_version";
    private static final String KEY_ROM_ID = "rom_id";
    private static final String KEY_GPS_INFO = "gps_info";
    private static final String KEY_CELL_INFO = "cell_info";
    private static final String KEY_WIFI_MAC = "wifi_mac";
    private static final String KEY_EXTENDED = "extended";
    private static final String KEY_DEVICE_INFO_3RD = "device_info_3rd";
    private static final String KEY_MANUFACTURER = "manufacturer";
    private static final String KEY_MODEL = "model";
    private static final String KEY_CAPACITY = "capacity";

    private static final String KEY_AUTHFILE_HASH = "authfile_hash";
    private static final String KEY_AUTHFILE_VALID = "authfile_valid";
    private static final String KEY_AUTHFILE_SUPPLIER = "authfile_supplier";
    private static final String KEY_AUTHFILE_THIRD_VALID = "authfile_third_valid";

    /**
     * Only keys that a setter has written appear in the output, and setting a key again replaces
     * its value. The 11 is only the initial capacity; the map grows as more keys are set.
     */
    private Map<String, String> params = new HashMap<>(11);

    public void setAuthfileHash(String authfile_hash) {
        params.put(KEY_AUTHFILE_HASH, authfile_hash);
    }


    public String getAuthfileHash() {
        return params.get(KEY_AUTHFILE_HASH);
    }

    public void setAuthfileValid(String authfile_valid) {
        params.put(KEY_AUTHFILE_VALID, authfile_valid);
    }

    public String getAuthfileValid() {
        return params.get(KEY_AUTHFILE_VALID);
    }

    public void setAuthfileSupplier(String authfile_supplier) {
        params.put(KEY_AUTHFILE_SUPPLIER, authfile_supplier);
    }

    public void setAuthfileThirdValid(String authfile_third_valid) {
        params.put(KEY_AUTHFILE_THIRD_VALID, authfile_third_valid);
    }


    public String getAuthfileThirdValid() {
        return params.get(KEY_AUTHFILE_THIRD_VALID);
    }

    public String getAuthfileSupplier() {
        return params.get(KEY_AUTHFILE_SUPPLIER);
    }

    public void setCapacity(String capacity){
        params.put(KEY_CAPACITY,capacity);
    }
    public String getCapacity(){
        return params.get(KEY_CAPACITY);
    }

    public void setManufacturer(String manufacturer) {
        params.put(KEY_MANUFACTURER, manufacturer);
    }

    public String getManufacturer() {
        return params.get(KEY_MANUFACTURER);
    }

    public void setModel(String model) {
        params.put(KEY_MODEL, model);
    }

    public String getModel() {
        return params.get(KEY_MODEL);
    }

    /**
     * 获取操作类型
     */
    public String getOptype() {
        return params.get(KEY_OPTYPE);
    }

    /**
     * 设置操作类型
     *
     * @param optype
     */
    public void setOptype(String optype) {
        params.put(KEY_OPTYPE, optype);
    }

    /**
     * 获取操作类型（同 getOptype）
     */
    public String getOptypeAlias() {
        return params.get(KEY_OPTYPE);
    }

    /**
     * sn
     *
     * @param sn
     */
    public void setSn(String sn) {
        params.put(KEY_SN, sn);
    }

    public String getImei() {
        return params.get(KEY_IMEI);
    }

    /**
     * imei
     *
     * @param imei
     */
    public void setImei(String imei) {
        params.put(KEY_IMEI, imei);
    }

    public String getLibtype() {
        return params.get(KEY_LIBTYPE);
    }

    /**
     * 资源类型
     *
     * @param libtype
     */
    public void setLibtype(String libtype) {
        params.put(KEY_LIBTYPE, libtype);
    }

    public String getSoftwareList() {
        return params.get(KEY_SOFTWARE_LIST);
    }

    /**
     * 安装的apk列表，多个以","分隔
     *
     * @param softwareList
     */
    public void setSoftwareList(String softwareList) {
        params.put(KEY_SOFTWARE_LIST, softwareList);
    }

    public String getRomVersion() {
        return params.get(KEY_ROM_VERSION);
    }

    /**
     * ROM版本号
     *
     * @param romVersion
     */
    public void setRomVersion(String romVersion) {
        params.put(KEY_ROM_VERSION, romVersion);
    }

    public String getRomId() {
        return params.get(KEY_ROM_ID);
    }

    /**
     * ROMID
     *
     * @param romId
     */
    public void setRomId(String romId) {
        params.put(KEY_ROM_ID, romId);
    }

    public String getGpsInfo() {
        return params.get(KEY_GPS_INFO);
    }

    /**
     * GPS信息
     *
     * @param gpsInfo
     */
    public void setGpsInfo(String gpsInfo) {
        params.put(KEY_GPS_INFO, gpsInfo);
    }

    public String getCellInfo() {
        return params.get(KEY_CELL_INFO);
    }

    /**
     * 基站信息
     *
     * @param cellInfo
     */
    public void setCellInfo(String cellInfo) {
        params.put(KEY_CELL_INFO, cellInfo);
    }

    public String getWifiMac() {
        return params.get(KEY_WIFI_MAC);
    }

    /**
     * wi-fi mac
     *
     * @param wifiMac
     */
    public void setWifiMac(String wifiMac) {
        params.put(KEY_WIFI_MAC, wifiMac);
    }

    public String getExtended() {
        return params.get(KEY_EXTENDED);
    }

    /**
     * 扩展参数
     *
     * @param extended
     */
    public void setExtended(String extended) {
        params.put(KEY_EXTENDED, extended);
    }

    public String getDeviceInfo3rd() {
        return params.get(KEY_DEVICE_INFO_3RD);
    }

    /**
     * 第三方设备信息
     *
     * @param thirdPartyInfo
     */
    public void setDeviceInfo3rd(String thirdPartyInfo) {
        params.put(KEY_DEVICE_INFO_3RD, thirdPartyInfo);
    }


    /**
     * 将参数拼接为 key=value 形式，每项一行（以 \r\n 结尾）
     */
    public String toParamString() {
        // The order follows HashMap iteration, not the order of the setter calls. A null value
        // prints as the text null, so a null sn gives "sn=null\r\n".
        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("\r\n");
        }
        Log.d("获取请求体：",builder.toString());
        return builder.toString();
    }

    /**
     * 转化为一般发送请求的json
     *
     * @return
     */

    public String toJson() {
        // Keys appear in whatever order the map gives them.
        return new JSONObject(params).toString();
    }

    public static DeviceInfoRequest create(Context context) {
        DeviceInfoRequest data = new DeviceInfoRequest();
        data.setOptype("3");
        // All readers share one try, so the first exception stops the remaining fields: if getSN
        // throws, only optype is set.
        try {
            String sn = SdkApiHolder.getInstance().getTerminalMessage().getSN();
            data.setSn(sn);
            data.setImei(readImei(context));
            data.setSoftwareList(readInstalledPackages(context));
            data.setRomVersion(Build.DISPLAY);
            data.setRomId(readBuildBranch());
            data.setGpsInfo(readLocation(context));
            data.setCellInfo(readCellInfo(context));
            data.setWifiMac(readWifiMac(context));
            data.setExtended("1.0.1");
            data.setModel(Build.MODEL);
            data.setManufacturer("Solralio");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;

    }

    /**
     * A build id equal to either of the two listed strings, ignoring case, maps straight to a
     * fixed branch name. Otherwise the branch property wins if it is non-empty. If it is empty,
     * the last space-separated word of the build id is used, so "V2.0 ABC" yields "ABC" and an
     * empty build id yields "".
     */
    private static String readBuildBranch() {
        String buildId = CommonHelper.getprop("ro.build.display.id", "");

        if ("V1.1.1.201806011031 UMS".equalsIgnoreCase(buildId) || "V1.1.1.201806060904 UMS".equalsIgnoreCase(buildId)) {
            return "JSUMS";
        }

        String branch = CommonHelper.getprop("ro.build.umsbranch.id", "");
        if (StringUtil.isEmpty(branch)) {
            String[] segs = buildId.split(" ");
            if (segs == null || segs.length <= 0) return "";
            branch = segs[segs.length - 1];
        }

        return branch;
    }

    /**
     * Builds a TelephonyManager through its Context constructor and calls getImei by reflection.
     * Any failure, such as the method being absent on older platforms or a missing permission, is
     * printed and "" is returned. getImei is invoked twice, once for the log and once for the
     * result, and a null IMEI is returned as null.
     */
    public static String readImei(Context mContext){
        try {
            Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
            Log.d("TEST", "Class = " + telephonyClass.getName());
            Constructor<?> constructor = telephonyClass.getConstructor(new Class[] {Context.class});
            Object telephonyManager = constructor.newInstance(mContext);
            Log.d("TEST", "Object = " + telephonyManager);

            Method getImei = telephonyClass.getDeclaredMethod("getImei",null);
            Log.d("TEST", "getImei = " + getImei.invoke(telephonyManager, null));
            return (String)getImei.invoke(telephonyManager, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses fixed sample values for sn, IMEI, ROM id, Wi-Fi MAC and third-party info instead of
     * device reads. The package list, GPS and cell info are still read live, and manufacturer,
     * model and capacity are left unset.
     */
    public static DeviceInfoRequest createTest(Context context) {
        DeviceInfoRequest request = new DeviceInfoRequest();
        request.setOptype("3");
        request.setSn("122420");
        request.setImei("861163315249353");
        request.setLibtype("1");
        request.setSoftwareList(readInstalledPackages(context));
        request.setRomVersion(Build.DISPLAY);
        request.setRomId("ums");
        request.setGpsInfo(readLocation(context));
        request.setCellInfo(readCellInfo(context));
        request.setWifiMac("7C:91:22:E2:23:C7");
        request.setExtended("");
        request.setDeviceInfo3rd("dsfasdfadsfa");

        return request;

    }


    /**
     * Joins package names with commas and no trailing comma: three packages a, b and c give
     * "a,b,c", and an empty list gives "". Flag 0 requests no extra package details.
     */
    private static String readInstalledPackages(Context context) {
        StringBuilder builder = new StringBuilder();
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);

        int size = packageInfoList.size();

        for (int i = 0; i < size; ++i) {
            builder.append(packageInfoList.get(i).packageName);
            if (i != size - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * 重载方法，提供libType和extended参数输入
     *
     * @param context
     * @param libType
     * @param extended
     * @return
     */
    public static DeviceInfoRequest create(Context context, String libType, String extended) {
        DeviceInfoRequest deviceInfoRequest = create(context);
        deviceInfoRequest.setLibtype(libType);
        deviceInfoRequest.setExtended(extended);

        return deviceInfoRequest;
    }

    /**
     * Uses only the last cached GPS fix and never asks for a new one. A device with no fix, no
     * location service or no permission therefore reports "[],[]", while a fix at 31.2, 121.5 is
     * written as "[31.2],[121.5]".
     */
    private static String readLocation(Context context) {
        Context appContext = context.getApplicationContext();
        LocationManager mLocationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            Location location = null;
            try {
                location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); //GPS定位
            } catch (SecurityException e) {
                // 没有定位权限时同样不输入数据，其余字段照常读取
                e.printStackTrace();
            }
            if (location != null) {
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());

                return "[" + latitude + "]," + "[" + longitude + "]";
            }
        }

        return "[],[]"; // 不输入任何数据
    }

    private static String readCellInfo(Context context) {
        Context appContext = context.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

        int mcc = 0;
        int mnc = 0;
        int lac = 0;
        int cellId = 0;
        try {
            if (tm != null) {
                if (isSimReady(tm)) {
                    String networkOperator = tm.getNetworkOperator();
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3));

                    Carrier carrier = readCarrier(context);
                    if (carrier == Carrier.CM || carrier == Carrier.UNI) {
                        // The first two carrier groups are read as a GSM location (area code and
                        // cell id), the third as a CDMA location (network id and base station id).
                        // An unknown carrier leaves lac and cellId at 0.
                        GsmCellLocation location = (GsmCellLocation) tm.getCellLocation();
                        lac = location.getLac();
                        cellId = location.getCid();
                    } else if (carrier == Carrier.UIM) {
                        CdmaCellLocation cdmaLocation = (CdmaCellLocation) tm.getCellLocation();
                        lac = cdmaLocation.getNetworkId();
                        cellId = cdmaLocation.getBaseStationId();
                    }
                }
            }
        } catch (Exception ex) {
            // 记录收集的异常
            writeLog(ex.getMessage());
            ex.printStackTrace();
        }

        return mcc + "." + mnc + "." + lac + "." + cellId;
    }

    /**
     * Appends one timestamped line per call to a fixed file on external storage.
     */
    private static void writeLog(String logInfo) {
        String fileName = "/sdcard/interface.txt";
        String strLine = DateUtil.getCurDateStr() + ":" + logInfo + "\n";

        FileUtils.writeFileFromString(fileName, strLine, true);
    }

    /**
     * Only SIM_STATE_READY counts; absent, locked and unknown states all give false.
     */
    private static boolean isSimReady(TelephonyManager tm) {
        int state = tm.getSimState();
        boolean ready = false;
        switch (state) {
            case TelephonyManager.SIM_STATE_READY:
                ready = true;
                break;
            default:
                break;
        }
        return ready;
    }

    /**
     * Classifies the IMSI by its leading five digits into the three groups that readCellInfo
     * handles. A null or empty IMSI, or any other prefix, gives UNKOWN.
     */
    private static Carrier readCarrier(Context context) {
        Context appContext = context.getApplicationContext();
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

        String imsi = tm.getSubscriberId();
        if (!TextUtils.isEmpty(imsi)) {
            if (imsi.startsWith("46000")
                    || imsi.startsWith("46002")
                    || imsi.startsWith("46007")
                    || imsi.startsWith("46020")) {
                return Carrier.CM;
            } else if (imsi.startsWith("46001")
                    || imsi.startsWith("46006")
                    || imsi.startsWith("46009")) {
                return Carrier.UNI;
            } else if (imsi.startsWith("46003")
                    || imsi.startsWith("46005")
                    || imsi.startsWith("46011")) {
                return Carrier.UIM;
            } else {
                // 既非移动，也非联通和电信，可能是外国电信，模块此时不做处理
                return Carrier.UNKOWN;
            }
        }

        return Carrier.UNKOWN;
    }

    /**
     * Returns the MAC from the current connection info. If that is null, it enables Wi-Fi if it
     * was off, polls every 100 ms, and turns Wi-Fi back off afterwards if it was off before.
     * nCount starts at 1 and the loop stops once it exceeds 50, so there are at most 51 reads and
     * about 5.1 s of sleep. The result can still be null, and the sleep also runs once after a
     * successful read.
     */
    public static String readWifiMac(Context context) {
        Context appContext = context.getApplicationContext();
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo;
        String wifiMac = "";
        int nCount = 1;
        boolean isWifiOpen;
        boolean isGetting = true;

        isWifiOpen = wifiManager.isWifiEnabled();
        wifiInfo = wifiManager.getConnectionInfo();
        wifiMac = wifiInfo.getMacAddress();
        if (wifiMac == null) {
            // 暂时打开 Wi-Fi 以读取 MAC，最多重试约 50 次
            if (!isWifiOpen) {
                wifiManager.setWifiEnabled(true);
            }

            while (isGetting) {
                wifiInfo = wifiManager.getConnectionInfo();
                wifiMac = wifiInfo.getMacAddress();

                if (wifiMac != null || nCount > 50) {
                    isGetting = false;
                }

                SystemClock.sleep(100);
                nCount++;
            }

            if (!isWifiOpen) {
                wifiManager.setWifiEnabled(false);
            }
        }

        return wifiMac;
    }

    /**
     * 运营商定义
     */
    public static enum Carrier {
        UNI,        // 中国联通
        CM,         // 中国移动
        UIM,        // 中国电信
        UNKOWN      // 未知运营商
    }
}
