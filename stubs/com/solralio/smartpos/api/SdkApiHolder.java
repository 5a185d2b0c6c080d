package com.solralio.smartpos.api;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.solralio.exception.KeyException;
import com.solralio.exception.SDKException;
import com.solralio.smartpos.api.entities.key.certificate.PrivateKeyOperationParam;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Stand-in for the POS device's SDK: the terminal's identity as Android reports it, the device's
 * key store (an RSA key pair kept in memory for each key file name, made the first time that name
 * is used) and its random source.
 */
public class SdkApiHolder {
    private static volatile SdkApiHolder instance;

    private final TerminalMessage terminalMessage = new TerminalMessage();
    private final SafetyCertification safetyCertification = new SafetyCertification();
    private final KeyManager keyManager = new KeyManager();

    public static SdkApiHolder getInstance() {
        if (instance == null) {
            synchronized (SdkApiHolder.class) {
                if (instance == null) {
                    instance = new SdkApiHolder();
                }
            }
        }
        return instance;
    }

    public TerminalMessage getTerminalMessage() {
        return terminalMessage;
    }

    public SafetyCertification getSafetyCertification() {
        return safetyCertification;
    }

    public KeyManager getKeyManager() {
        return keyManager;
    }

    public static class TerminalMessage {

        public String getSN() {
            return Build.SERIAL;
        }

        /**
         * Empty when the app may not read the phone state.
         */
        public String getImei(Context context) {
            try {
                return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            } catch (SecurityException e) {
                return "";
            }
        }
    }

    public static class SafetyCertification {
        private final Map<String, KeyPair> keys = new HashMap<>();

        /**
         * The RSA private-key operation with PKCS#1 v1.5 padding, with the key under the param's file name.
         */
        public byte[] privateKeyOperation(PrivateKeyOperationParam param) throws SDKException, KeyException {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keyPair(param.getFileName()).getPrivate());
                return cipher.doFinal(param.getData());
            } catch (GeneralSecurityException e) {
                throw new KeyException(e.toString());
            }
        }

        public RSAPublicKey getPublicKey(byte[] fileName) throws SDKException, KeyException {
            return (RSAPublicKey) keyPair(fileName).getPublic();
        }

        private synchronized KeyPair keyPair(byte[] fileName) throws KeyException {
            String name = new String(fileName, StandardCharsets.ISO_8859_1);
            KeyPair pair = keys.get(name);
            if (pair == null) {
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048);
                    pair = generator.generateKeyPair();
                } catch (GeneralSecurityException e) {
                    throw new KeyException(e.toString());
                }
                keys.put(name, pair);
            }
            return pair;
        }
    }

    public static class KeyManager {
        private final SecureRandom random = new SecureRandom();

        /**
         * length random bytes; type names the device's random source and is not used here.
         */
        public byte[] getRandom(byte type, byte length) throws SDKException {
            byte[] bytes = new byte[length & 0xFF];
            random.nextBytes(bytes);
            return bytes;
        }
    }
}
