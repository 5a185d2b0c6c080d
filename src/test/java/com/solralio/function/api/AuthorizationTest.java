/*
 * Checks the authorization API from FunctionApiHolder under Robolectric: the status of two types
 * when there is no licence, the refusal of a licence file that fails verification, and device info
 * for a decoder type and a non-decoder type. A test that writes a licence file keeps it in
 * licence, and tearDown deletes it.
 */
package com.solralio.function.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.solralio.function.api.authorization.AuthType;
import com.solralio.function.api.authorization.IAuthorization;
import com.solralio.function.api.barcode.ErrorCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final IAuthorization authorization = FunctionApiHolder.getInstance().getAuthorization();
    /**
     * Stays null in the tests that write no file.
     */
    private File licence;

    @After
    public void tearDown() {
        if (licence != null) {
            licence.delete();
        }
    }

    @Test
    public void withoutLicenceNothingIsActivated() {
        // Without a licence the two types give different codes: LICENSE_INVALID for QRCODE and
        // VERIFY_FAILED for ID_CARD.
        assertEquals(ErrorCode.LICENSE_INVALID, authorization.isActivited(context, AuthType.QRCODE));
        assertEquals(ErrorCode.VERIFY_FAILED, authorization.isActivited(context, AuthType.ID_CARD));
    }

    @Test
    public void licenceFileThatDoesNotVerifyIsRefused() throws Exception {
        // Element 0xFF9020 holds "QRCode", the type text of AuthType.QRCODE; the other element
        // holds 300 bytes that do not verify.
        licence = TestData.writeQrCodeLicence(0xFF9020, "QRCode".getBytes(), 0xFF900F, new byte[300]);
        // A one-element array, because the lambda cannot assign a local. The assertion right after
        // the call relies on the callback running before authorization returns.
        int[] result = {1};
        authorization.authorization(context, AuthType.QRCODE, code -> result[0] = code);
        assertEquals(ErrorCode.VERIFY_FAILED, result[0]);
    }

    @Test
    public void deviceInfoComesFromTheDecoderModuleForQrCodeOnly() {
        Object[] answer = new Object[2];
        authorization.getAuthDeviceInfo(context, AuthType.QRCODE, (code, info) -> {
            answer[0] = code;
            answer[1] = info;
        });
        assertEquals(ErrorCode.SUCCESS, answer[0]);
        assertFalse(((String) answer[1]).isEmpty());

        // The same array is reused; the second callback overwrites both slots.
        authorization.getAuthDeviceInfo(context, AuthType.FACE, (code, info) -> {
            answer[0] = code;
            answer[1] = info;
        });
        assertEquals(ErrorCode.SUCCESS, answer[0]);
        assertEquals("", answer[1]);
    }
}
