/*
 * Gives the SSL layer an RSA private key that stays on the device, named by an alias, through the
 * RSAKeyContainer methods. Private-key operations go to the device's safety-certification service.
 * Modulus, exponent and key length are read once from the device public key and kept in fields.
 * Random bytes come from the key manager in batches and are handed out in slices. Failures are
 * logged and give null or the field defaults.
 */
package evretec.middleware.ssldriver;

import com.solralio.exception.KeyException;
import com.solralio.exception.SDKException;
import com.solralio.smartpos.api.SdkApiHolder;
import com.solralio.smartpos.api.entities.key.certificate.PrivateKeyOperationParam;
import com.solralio.smartpos.utils.Log;
import com.solralio.smartpos.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import evretec.middleware.ssl.RSAKeyContainer;

public class K21PrivateKeyContainer extends RSAKeyContainer {

    /**
     * Null or -1 means not loaded yet; getPublicKey fills all three together.
     */
    private byte[] N = null;
    private byte[] E = null;
    private int N_len = -1;
    private String alias;

    public K21PrivateKeyContainer(String fileName) {
        alias = fileName;
    }

    // 使用设备中的私钥进行运算
    @Override
    public byte[] privateCalculate(byte[] data) {
        byte[] encryptData = null;

        try {
            Log.d("K21PrivateKeyContainer", "privateKeyOperation: " + StringUtil.byte2HexStr(data));
            PrivateKeyOperationParam param = new PrivateKeyOperationParam();
            param.setAlgorithmIdentifier((byte) 2);
            param.setPaddingType((byte) 2);
            param.setHashAlgorithm((byte) 1);
            // The alias is encoded the same way as in getPublicKey so both calls reach the same
            // key file.
            param.setFileName(alias.getBytes("GBK"));
            param.setData(data);
            encryptData = SdkApiHolder.getInstance().getSafetyCertification().privateKeyOperation(param);

        } catch (SDKException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (KeyException e) {
            e.printStackTrace();
        }
        // Stays null when any listed exception is caught.
        return encryptData;
    }

    // 获取keysize
    @Override
    public int getKeySize() {
        // If loading failed, -1 is returned and each later call tries again.
        if (N_len == -1) {
            getPublicKey();
        }
        return N_len;
    }

    // 获取N
    @Override
    public byte[] getN() {
        if (N == null) {
            getPublicKey();
        }
        return N;
    }

    // 获取E
    @Override
    public byte[] getE() {
        if (E == null) {
            getPublicKey();
        }
        return E;
    }

    // 获取公钥证书
    private void getPublicKey() {
        // N、E、N_len 在设备或编码出错时保持默认值
        try {
            RSAPublicKey publicKey = SdkApiHolder.getInstance().getSafetyCertification()
                    .getPublicKey(alias.getBytes("GBK"));
            // BigInteger 的符号位字节不属于模数
            byte[] modulus = publicKey.getModulus().toByteArray();
            // Example: a 2048-bit modulus with its top bit set gives 257 bytes from toByteArray,
            // so the leading zero is dropped and N_len becomes 256.
            N = modulus[0] == 0 ? Arrays.copyOfRange(modulus, 1, modulus.length) : modulus;
            E = publicKey.getPublicExponent().toByteArray();
            N_len = N.length;
        } catch (SDKException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (KeyException e) {
            e.printStackTrace();
        }
    }

    // 获取证书数据
    @Override
    public byte[] getCertData() {
        return null;
    }


    private byte[] random = null;
    /**
     * Counts the unused bytes at the tail of random.
     */
    private int randomRemain = 0;

    // 获取随机数
    @Override
    public byte[] getRandom(int len) {
        try {
            // When a refill happens, any leftover bytes are thrown away rather than joined to the
            // new batch.
            if (randomRemain < len) {
                random = SdkApiHolder.getInstance().getKeyManager().getRandom((byte) 0, (byte) 64);
                randomRemain = random != null ? random.length : 0;
            }

            // A request larger than the returned batch, or a null batch, gives null.
            if (randomRemain < len) {
                return null;
            }

            byte[] realRandom = new byte[len];
            for (int i = 0; i < len; i++) {
                // Example: 64 bytes fetched, len 16 copies bytes 0 to 15 and leaves 48, so the
                // next len 16 copies bytes 16 to 31.
                realRandom[i] = random[random.length - randomRemain + i];
            }
            randomRemain -= len;

            return realRandom;
        } catch (SDKException e) {
            e.printStackTrace();
            return null;
        }
    }
}
