/*
 * Runs the fingerprint API through a full device cycle (init, open, enroll, verify, close) with a
 * helper that supplies the finger. It also checks that after closeDevice every call gives an empty
 * result, and that the tip text follows the locale, with unknown codes given as "other error: "
 * and the code.
 */
package com.solralio.function.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.solralio.function.api.finger.FingerConst;
import com.solralio.function.api.finger.FingerConst.ResultCode;
import com.solralio.function.api.finger.IFinger;
import com.solralio.verifonefinger.FingerVerifyHelperNB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FingerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void enrolledFingerMatchesAndAnotherDoesNot() {
        IFinger finger = FunctionApiHolder.getInstance().getFingerHandle();
        assertEquals(ResultCode.RESULT_OK, finger.init(context));
        // init has loaded the "NB" driver; after closeDevice the type becomes empty.
        assertEquals("NB", finger.getDeviceTpye());
        assertEquals(ResultCode.FINGERPRINT_DEVICE_OPEN_SUCCESS, finger.openDevice().code);

        // putFinger sets the finger that the following enroll and verify calls read.
        FingerVerifyHelperNB.putFinger(new byte[] {1, 2, 3, 4});
        assertEquals(ResultCode.ENROLL_SUCCESS, finger.enroll(5000, 1).code);
        assertEquals(ResultCode.FINGERPRINT_MATCH, finger.verify(5000, 1).code);
        // A different finger is rejected when checked against the one enrolled.
        FingerVerifyHelperNB.putFinger(new byte[] {9, 9, 9, 9});
        assertEquals(ResultCode.FINGERPRINT_NOT_MATCH, finger.verify(5000, 1).code);

        assertEquals(ResultCode.RESULT_OK, finger.closeDevice().code);
        // The driver is dropped: every call gives the empty result until init loads it again.
        assertEquals(ResultCode.INIT_FAIL, finger.verify(5000, 1).code);
        // Capturing returns a result whose feature is null, not a failure code.
        assertNull(finger.captureFeature(FingerConst.FeatureType.ISO).mFeature);
        assertEquals("", finger.getDeviceTpye());
        // putFinger is static, so it is cleared here so that no other test sees this finger.
        FingerVerifyHelperNB.putFinger(null);
    }

    @Test
    public void tipIsInEnglishByDefault() {
        assertEquals("Fingerprint match!", FingerConst.getTip(context, ResultCode.FINGERPRINT_MATCH));
        // An unknown code is not translated: the text is the same in both locales.
        assertEquals("other error: -20001", FingerConst.getTip(context, -20001));
    }

    @Test
    @Config(qualifiers = "zh")
    public void tipIsInChineseForChineseLocale() {
        assertEquals("指纹匹配成功", FingerConst.getTip(context, ResultCode.FINGERPRINT_MATCH));
        assertEquals("other error: -20001", FingerConst.getTip(context, -20001));
    }
}
