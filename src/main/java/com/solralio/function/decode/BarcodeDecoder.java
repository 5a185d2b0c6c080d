/*
 * Decodes one NV21 frame and returns the code's text, a DecodeResult, or null. decode and the
 * three-argument decodeResult both end in the four-argument decodeResult. That method gives the
 * frame to the first activated decoder module when DecoderFactory has one, and otherwise runs
 * ZXing over the framing rect. initDecoder has to run before decoding, or DecoderFactory has no
 * modules loaded and ZXing is always used.
 */
package com.solralio.function.decode;

import android.content.Context;
import android.graphics.Rect;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.solralio.function.api.barcode.IDecoder;
import com.solralio.function.api.barcode.IDecoderModel;
import com.solralio.function.api.entities.barcode.DecodeResult;

/**
 * Decodes NV21 frames: with an activated commercial decoder module when DecoderFactory has one,
 * otherwise with ZXing.
 */
public class BarcodeDecoder implements IDecoder {
    /**
     * The decoder type of results that ZXing decoded.
     */
    private static final int ZXING_DECODE_TYPE = 0;

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile BarcodeDecoder instance;

    public static BarcodeDecoder getInstance() {
        if (instance == null) {
            synchronized (BarcodeDecoder.class) {
                if (instance == null) {
                    instance = new BarcodeDecoder();
                }
            }
        }
        return instance;
    }

    @Override
    public void initDecoder(Context context) {
        DecoderFactory.getInstance().initDecoders(context);
    }

    @Override
    public String decode(byte[] yuv, int width, int height) {
        // Only the text is kept, so a found code and a missing one differ only by null.
        DecodeResult result = decodeResult(yuv, width, height);
        return result != null ? result.getText() : null;
    }

    @Override
    public DecodeResult decodeResult(byte[] yuv, int width, int height) {
        // A null rect makes ZXing read the whole frame.
        return decodeResult(yuv, width, height, null);
    }

    /**
     * ZXing reads only the part of the frame within framingRect when it is not null; null when no
     * code is found.
     */
    public DecodeResult decodeResult(byte[] yuv, int width, int height, Rect framingRect) {
        IDecoderModel decoder = DecoderFactory.getInstance().getActivatedDecoder();
        // An activated module always gets the whole frame; framingRect is not passed on, so
        // cropping applies to ZXing only.
        if (decoder != null) {
            return decoder.decode(yuv, width, height);
        }
        Rect crop = new Rect(0, 0, width, height);
        // intersect clips crop to the rect and returns false when they do not overlap. For
        // example, a 640x480 frame and the rect (600,400,800,600) give the crop (600,400,640,480),
        // while (700,0,900,100) returns null without decoding.
        if (framingRect != null && !crop.intersect(framingRect)) {
            return null;
        }
        // The luminance source reads only the first width*height bytes, the Y plane. The false
        // means the image is not flipped.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height,
                crop.left, crop.top, crop.width(), crop.height(), false);
        try {
            // A new reader with no hints is built for each frame, so every format it knows is
            // tried.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return new DecodeResult(result.getText(), result.getRawBytes(),
                    result.getBarcodeFormat().name(), ZXING_DECODE_TYPE);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
