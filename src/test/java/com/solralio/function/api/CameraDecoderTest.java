/*
 * Drives the camera scanner through ICameraDecoder on Robolectric's shadow camera. setUp registers
 * a back camera with id 0; tests push NV21 frames into the preview callback and collect the
 * listener's calls in the events queue. They cover decoding and brightness reports, preview size
 * choice, the torch, camera ids, the framing rect, and restarts. tearDown releases the camera and
 * clears the camera list, so the next test starts with id 0 alone.
 */
package com.solralio.function.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.solralio.function.api.barcode.DecoderConst;
import com.solralio.function.api.barcode.ICameraDecoder;
import com.solralio.function.api.entities.barcode.CameraParam;
import com.solralio.function.api.entities.barcode.DecodeResult;
import com.solralio.function.api.entities.barcode.SmartDecodeListener;
import com.solralio.function.barcode.camera.CameraManager;
import com.solralio.function.barcode.camera.CameraUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class CameraDecoderTest {
    private final ICameraDecoder cameraDecoder = FunctionApiHolder.getInstance().getCameraDecoder();
    /**
     * Thread-safe, because the listener may be called from the decode thread as well as the main
     * looper.
     */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final SmartDecodeListener listener = new SmartDecodeListener() {
        @Override
        public void isDarkPreview(boolean isDark) {
            events.add(isDark);
        }

        @Override
        public void onSuccess(String decodeResultString) {
            events.add(decodeResultString);
        }

        @Override
        public void onSuccess(DecodeResult decodeResult) {
            events.add(decodeResult);
        }

        @Override
        public void onError(int code, String msg) {
            events.add(code);
        }
    };

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() {
        // Releases the camera even when a test fails, so the next test can open id 0 again.
        cameraDecoder.destroy();
        ShadowCamera.clearCameraInfo();
    }

    private Camera startScan(CameraParam param) {
        // No SurfaceView is given.
        cameraDecoder.init(RuntimeEnvironment.getApplication(), param, null, listener);
        cameraDecoder.startScan();
        // CameraManager keeps its camera private, so the test reads the field by reflection to
        // reach the shadow.
        return ReflectionHelpers.getField(CameraManager.getInstance(), "camera");
    }

    /**
     * The next count listener calls, in the order they came, running the main looper while the
     * decode thread works.
     */
    private List<Object> awaitEvents(int count) throws InterruptedException {
        List<Object> received = new ArrayList<>();
        // At most 200 rounds of 20 ms, about four seconds. The loop can return fewer than count
        // events on timeout, or more when drainTo picks up extra ones.
        for (int i = 0; i < 200 && received.size() < count; i++) {
            // Idling runs the messages posted to the main looper, which is how results on that
            // thread reach the listener.
            shadowOf(Looper.getMainLooper()).idle();
            events.drainTo(received);
            Thread.sleep(20);
        }
        return received;
    }

    @Test
    public void scannedQrCodeReachesListenerAndNextFrameIsAsked() throws Exception {
        CameraParam param = new CameraParam();
        param.setCameraResolution(640, 480);
        // 640x480 is among the shadow camera's preview sizes, so it is taken as it stands.
        Camera camera = startScan(param);
        assertTrue(cameraDecoder.isSupportCameraFaceBack());

        shadowOf(camera).invokePreviewCallback(TestData.frame(BarcodeFormat.QR_CODE, "TICKET-9", 640, 480, 300, 200));
        List<Object> received = awaitEvents(3);
        // Three events: the brightness report false, the text, and the DecodeResult, since both
        // onSuccess overloads are called.
        assertTrue(received.contains(false));
        assertTrue(received.contains("TICKET-9"));
        // The brightness report comes from the decode thread, so it may fall between the two.
        DecodeResult result = (DecodeResult) received.stream().filter(e -> e instanceof DecodeResult).findFirst().get();
        assertEquals("QR_CODE", result.getFormat());

        // The next frame goes to the decode thread again: a dark one.
        byte[] dark = TestData.frame(null, null, 640, 480, 0, 0);
        // NV21 keeps luminance in its first width*height bytes, so filling just those with 20
        // makes the whole frame dark.
        Arrays.fill(dark, 0, 640 * 480, (byte) 20);
        shadowOf(camera).invokePreviewCallback(dark);
        // Exactly one event: the dark report, with no decode result.
        assertEquals(Arrays.asList(true), awaitEvents(1));
    }

    @Test
    public void supportedResolutionBecomesPreviewSizeAndTorchFollowsSetTorch() {
        CameraParam param = new CameraParam();
        param.setCameraResolution(640, 480);
        Camera camera = startScan(param);
        Camera.Size size = camera.getParameters().getPreviewSize();
        assertEquals(640, size.width);
        assertEquals(480, size.height);

        cameraDecoder.setTorch(DecoderConst.LightsType.NORMAAL, DecoderConst.LightsModeNoraml.ON);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        cameraDecoder.setTorch(DecoderConst.LightsType.NORMAAL, DecoderConst.LightsModeNoraml.OFF);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        cameraDecoder.setTorch(DecoderConst.LightsType.HSM, DecoderConst.LightsModeHSM.ILLUM_AIM_ON);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // AIMER_ONLY is not one of the HSM modes that light the illuminator, so the torch goes
        // off.
        cameraDecoder.setTorch(DecoderConst.LightsType.HSM, DecoderConst.LightsModeHSM.AIMER_ONLY);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void withoutResolutionThePreviewSizeClosestToTheScreenIsTaken() {
        // A null param still scans, with the preview size chosen by screen distance.
        Camera camera = startScan(null);
        // The default screen is 320x470; of 320x240 and 640x480, 320x240 is closer.
        assertEquals(320, camera.getParameters().getPreviewSize().width);
        // Three quarters of the screen's width, centred.
        assertEquals(new Rect(40, 115, 280, 355), CameraManager.getInstance().getFramingRect());
        // The full screen is not the framing rect cached above.
        assertEquals(new Rect(0, 0, 320, 470), CameraManager.getInstance().getFullScreenRect());
    }

    @Test
    public void ofTwoBackCamerasOnlyTheFirstIsOpened() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);
        // Camera 1 is also a back camera, yet id 0 is the one opened.
        startScan(null);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void scanningAgainEndsTheOldDecodeThreadAndKeepsTheFramingRect() {
        CameraParam param = new CameraParam();
        param.setCameraResolution(640, 480);
        param.setFramingRectInPreview(new Rect(0, 0, 160, 235));
        startScan(param);
        // A copy, so the later comparison does not depend on the manager keeping or changing the
        // same Rect object.
        Rect inPreview = new Rect(CameraManager.getInstance().getFramingRectInPreview());
        // The result handler keeps its decode thread private; reflection reaches it.
        Thread decodeThread = ReflectionHelpers.getField(CameraManager.getInstance().getResultHandler(), "decodeThread");

        cameraDecoder.stopScan();
        cameraDecoder.startScan();
        // startScan after stopScan replaces the decode thread, and the old one has ended by the
        // time startScan returns.
        assertFalse(decodeThread.isAlive());

        // A new manager with the same param scales the app's rect only once.
        cameraDecoder.destroy();
        startScan(param);
        assertEquals(inPreview, CameraManager.getInstance().getFramingRectInPreview());
    }

    @Test
    public void cameraIdsAndLargestPictureSize() {
        assertFalse(cameraDecoder.isSupportCameraFaceFront());
        assertEquals(0, CameraUtils.getBackCameraId());
        assertEquals(CameraUtils.CAMERA_NONE, CameraUtils.getFrontCameraId());
        // Robolectric's camera takes pictures up to 800x600.
        assertEquals("48 万", CameraUtils.getMaxPixelCountText(0));
    }

    @Test
    public void codeOutsideTheFramingRectIsNotDecoded() throws Exception {
        CameraParam param = new CameraParam();
        param.setCameraResolution(640, 480);
        // Screen (0,0)-(160,235) is (0,0)-(240,320) in the frame.
        param.setFramingRectInPreview(new Rect(0, 0, 160, 235));
        Camera camera = startScan(param);

        shadowOf(camera).invokePreviewCallback(TestData.frame(BarcodeFormat.QR_CODE, "OUTSIDE", 640, 480, 400, 300));
        // The frame is still measured, giving the brightness report false, but no code is decoded.
        assertEquals(Arrays.asList(false), awaitEvents(1));
        // Waits and idles once more to show that no late result arrives from the decode thread.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());

        shadowOf(camera).invokePreviewCallback(TestData.frame(BarcodeFormat.QR_CODE, "INSIDE", 640, 480, 10, 10));
        // The next frame is taken, so a decode that finds nothing does not stop the scan.
        assertTrue(awaitEvents(3).contains("INSIDE"));
    }
}
