package evretec.middleware.ssldriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.solralio.smartpos.api.SdkApiHolder;

import evretec.middleware.ssl.RSAKeyContainer;

@RunWith(RobolectricTestRunner.class)
public class K21PrivateKeyContainerTest {

    @Test
    public void privateCalculationIsUndoneWithThePublicKey() throws Exception {
        RSAKeyContainer container = new K21PrivateKeyContainer("client-key");
        byte[] data = "handshake digest".getBytes();
        byte[] signed = container.privateCalculate(data);

        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(1, container.getN()), new BigInteger(1, container.getE())));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        assertArrayEquals(data, cipher.doFinal(signed));
        assertEquals(container.getN().length, container.getKeySize());
        assertEquals(signed.length, container.getKeySize());
    }

    @Test
    public void randomBytesDifferAndTooManyGiveNull() {
        RSAKeyContainer container = new K21PrivateKeyContainer("client-key");
        assertFalse(Arrays.equals(container.getRandom(16), container.getRandom(16)));
        assertNull(container.getRandom(65));
    }

    @Test
    public void noBatchFromTheDeviceLeavesNoBytesToHandOut() {
        RSAKeyContainer container = new K21PrivateKeyContainer("client-key");
        container.getRandom(60);
        SdkApiHolder device = SdkApiHolder.getInstance();
        // A device whose random source gives nothing.
        ReflectionHelpers.setStaticField(SdkApiHolder.class, "instance", new SdkApiHolder() {
            @Override
            public KeyManager getKeyManager() {
                return new KeyManager() {
                    @Override
                    public byte[] getRandom(byte type, byte length) {
                        return null;
                    }
                };
            }
        });
        try {
            assertNull(container.getRandom(10));
            assertNull(container.getRandom(2));
        } finally {
            ReflectionHelpers.setStaticField(SdkApiHolder.class, "instance", device);
        }
    }
}
