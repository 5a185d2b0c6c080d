/*
 * Checks the frame decoder from FunctionApiHolder on frames built by TestData: a QR code and a
 * CODE_128 code come back with their text and format name, and a frame without a code gives null
 * from both decode calls.
 */
package com.solralio.function.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.zxing.BarcodeFormat;
import com.solralio.function.api.barcode.IDecoder;
import com.solralio.function.api.entities.barcode.DecodeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecoderTest {
    private IDecoder decoder;

    @Before
    public void setUp() {
        // initDecoder comes first, because decodeResult asks DecoderFactory for an activated
        // module before it falls back to ZXing.
        decoder = FunctionApiHolder.getInstance().getDecoder();
        decoder.initDecoder(RuntimeEnvironment.getApplication());
    }

    @Test
    public void decodesQrCodeAndOneDimensionalCodeInFrames() throws Exception {
        byte[] qr = TestData.frame(BarcodeFormat.QR_CODE, "PAY-42", 320, 240, 60, 70);
        DecodeResult result = decoder.decodeResult(qr, 320, 240);
        assertEquals("PAY-42", result.getText());
        // The format is the barcode format's name, as decodeResult builds it from ZXing's result.
        assertEquals("QR_CODE", result.getFormat());
        assertEquals("PAY-42", decoder.decode(qr, 320, 240));

        // The same frame size and call serve a one-dimensional code.
        result = decoder.decodeResult(TestData.frame(BarcodeFormat.CODE_128, "ORDER7", 320, 240, 60, 70), 320, 240);
        assertEquals("ORDER7", result.getText());
        assertEquals("CODE_128", result.getFormat());
    }

    @Test
    public void frameWithoutCodeGivesNull() throws Exception {
        byte[] blank = TestData.frame(null, null, 320, 240, 0, 0);
        // Finding nothing gives null, not an exception: decodeResult catches NotFoundException,
        // and decode passes the null on.
        assertNull(decoder.decodeResult(blank, 320, 240));
        assertNull(decoder.decode(blank, 320, 240));
    }
}
