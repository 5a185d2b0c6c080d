/*
 * Holds one process-wide camera session for barcode scanning. init creates the single instance,
 * and open picks the first camera facing the configured way, configures it through
 * CameraConfigManager and starts a ResultHandler whose decode thread receives frames. Preview
 * output goes to the given SurfaceView's holder or, with no view, to an off-screen SurfaceTexture;
 * with a view, its SurfaceCallback opens and starts the camera when the surface appears and stops
 * it when the surface goes. requestPreviewFrame and requestAutoFocus point the camera callbacks at
 * handlers, and the static cameraParam is read by the decode and result handlers. The framing
 * rectangles are computed on first use and cached.
 */
package com.solralio.function.barcode.camera;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solralio.function.api.entities.barcode.CameraParam;
import com.solralio.function.api.entities.barcode.SmartDecodeListener;
import com.solralio.smartpos.utils.Log;
import com.solralio.smartpos.utils.Utils;

import java.io.IOException;

public final class CameraManager {
    private static final String TAG = CameraManager.class.getSimpleName();

    /**
     * Bounds for the side of the square scan area built in getFramingRect.
     */
    private static final int MIN_FRAME_WIDTH = 240;

    private static final int MIN_FRAME_HEIGHT = 240;

    private static final int MAX_FRAME_WIDTH = 1080;

    private static final int MAX_FRAME_HEIGHT = 1080;

    /**
     * Set by init and cleared by release, so getInstance returns null before init and after
     * release; callers in the other classes check for that.
     */
    private static CameraManager instance;

    private Context context;
    /**
     * The holder is non-null only when a SurfaceView was given; otherwise surfaceTexture receives
     * the preview.
     */
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    private SurfaceView surfaceView;
    private Camera camera;

    private final CameraConfigManager configManager;
    /**
     * Each rect is built lazily on first call and never cleared by this class, so later screen or
     * camera changes do not update them.
     */
    private Rect framingRect;
    private Rect fullScreenRect;
    private Rect framingRectInPreview;
    private ResultHandler resultHandler;
    private SmartDecodeListener decodeListener;
    private SurfaceCallback surfaceCallback;

    /**
     * Static so the handlers can read it without a manager reference; each init that creates an
     * instance overwrites it, and release leaves it set.
     */
    public static CameraParam cameraParam = null;
    /**
     * One callback object is reused across opens; its target handler is set per frame request and
     * cleared in stopPreview.
     */
    private final PreviewFrameCallback previewCallback;
    /**
     * Passed to camera.autoFocus; requestAutoFocus sets its target and stopPreview clears it.
     */
    private final FocusCallback autoFocusManager;

    /**
     * 初始化摄像头管理器，必须在使用前调用
     *
     * @param context        context
     * @param camParam       CameraParam
     * @param surfaceView    预览的view
     * @param decodeListener 扫码回调
     */
    public static void init(Context context, CameraParam camParam, SurfaceView surfaceView, SmartDecodeListener decodeListener) {
        // While an instance exists, later calls are ignored along with their arguments; release
        // must run first for a new init to take effect.
        if (instance == null) {
            instance = new CameraManager(context, camParam, surfaceView, decodeListener);
        }
    }

    public ResultHandler getResultHandler() {
        return resultHandler;
    }

    /**
     * 获取摄像头管理器实例
     *
     * @return CameraManager 实例
     */
    public static CameraManager getInstance() {
        return instance;
    }

    /**
     * 判断是否有后摄像头
     */
    public static boolean hasBackCamera() {
        // Returns on the first back-facing id; false when the device reports zero cameras.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有前摄像头
     */
    public static boolean hasFrontCamera() {
        // Same scan as hasBackCamera, matching front-facing cameras.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开摄像头并设置预览输出
     *
     * @throws IOException 没有找到对应方向的摄像头或设置预览输出失败
     */
    public void open() throws IOException {
        // On first open the camera is configured and a ResultHandler is created, after the one left
        // by stopPreview is quit. When the camera is already open, only the preview target is bound
        // again.
        if (camera == null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // If no camera matches, camera stays null and the method throws below, so this default
            // is never used to configure a camera.
            int cameraId = 0;
            int numberOfCameras = Camera.getNumberOfCameras();
            // CAMERA_BACK selects the first back-facing camera. Any other value selects the first
            // front-facing one.
            if (cameraParam.getCameraDirection() == CameraUtils.CAMERA_BACK) {
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        camera = Camera.open(i);
                        cameraId = i;
                        break;
                    }
                }
            } else {
                for (int i = 0; i < numberOfCameras; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        camera = Camera.open(i);
                        cameraId = i;
                        break;
                    }
                }
            }
            // Thrown with no message when no camera faces the requested way.
            if (camera == null) {
                throw new IOException();
            }
            configManager.initFromCameraParameters(camera);
            configManager.setDesiredCameraParameters(camera, cameraId);

            // The holder exists only when a SurfaceView was given; otherwise the texture made in
            // the constructor receives frames.
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            } else {
                camera.setPreviewTexture(surfaceTexture);
            }
            if (resultHandler != null) {
                resultHandler.quit();
            }
            // The new handler's constructor starts its decode thread and sets ResultHandler.state
            // to SUCCESS, so brightness checks wait until the first frame arrives.
            resultHandler = new ResultHandler(context, decodeListener);
        } else {
            if (surfaceHolder != null) {
                camera.setPreviewDisplay(surfaceHolder);
            } else {
                camera.setPreviewTexture(surfaceTexture);
            }
        }
    }

    /**
     * Private so init is the only way to build one. With a SurfaceView, opening the camera is left
     * to its surface callback; without one, no callback is registered, so open and startPreview
     * must be called directly.
     */
    private CameraManager(Context context, CameraParam param, SurfaceView surfaceView, SmartDecodeListener decodeListener) {

        this.context = context;
        this.surfaceView = surfaceView;
        this.configManager = new CameraConfigManager(context);
        this.decodeListener = decodeListener;
        cameraParam = param;

        // The one-shot flag read on the next line comes from this object, so a null param falls
        // back to defaults first.
        if (cameraParam == null) {
            cameraParam = new CameraParam();
        }
        previewCallback = new PreviewFrameCallback(configManager, cameraParam.isUseOneShotPreview());
        if (surfaceView != null) {
            surfaceCallback = new SurfaceCallback();
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(surfaceCallback);
            // Required for camera preview on old Android versions and ignored on newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else {
            surfaceTexture = new SurfaceTexture(10);
        }
        autoFocusManager = new FocusCallback();
    }

    /**
     * 释放摄像头管理器
     */
    public void release() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        // Quitting the handler also stops and joins its decode thread.
        if (resultHandler != null) {
            resultHandler.quit();
        }
        // Clearing the instance lets a following init build a fresh manager.
        instance = null;
    }

    /**
     * 开启摄像头预览
     */
    public void startPreview() {
        // Does nothing before open. resultHandler is set whenever camera is, and restartPreview
        // asks for the first frame to decode and a focus pass, which start the scan loop.
        if (camera != null) {
            camera.startPreview();
            resultHandler.restartPreview();
        }
    }

    /**
     * 关闭摄像头预览
     */
    public void stopPreview() {
        if (this.camera != null) {
            // With the callback removed, a later surfaceCreated on this holder no longer reopens
            // the camera.
            if (surfaceHolder != null && surfaceCallback != null) {
                surfaceHolder.removeCallback(surfaceCallback);
            }
            // Only continuous mode installs a repeating callback.
            if (!cameraParam.isUseOneShotPreview()) {
                camera.setPreviewCallback(null);
            }
            configManager.setFlash(this.camera.getParameters(), false);

            // With the handler cleared, a preview frame that arrives during shutdown is logged
            // instead of sent for decoding.
            previewCallback.setHandler(null, 0);
            autoFocusManager.setHandler(null, 0);
            // The ResultHandler and its decode thread keep running here; the next open quits them
            // before making new ones.
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

    /**
     * 设置闪光灯亮灭
     *
     * @param enabled 是否开启
     */
    public synchronized void setTorch(boolean enabled) {
        // Needs an open camera. Parameters are read, changed and written back, since changes to a
        // Camera.Parameters object take effect only through setParameters.
        Camera.Parameters parameters = camera.getParameters();
        configManager.setFlash(parameters, enabled);
        camera.setParameters(parameters);
    }

    /**
     * Asks the camera hardware to send us the next preview frame, via a one-shot or a continuous callback.
     *
     * @param handler Preview handler that will receive the callback.
     * @param message Message ID to send when data is available.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null) {
            // The handler is set before the callback is installed so the first frame finds it;
            // PreviewFrameCallback clears it after one frame, so each decode needs a new request.
            previewCallback.setHandler(handler, message);
            if (cameraParam.isUseOneShotPreview()) {
                camera.setOneShotPreviewCallback(previewCallback);
            } else {
                camera.setPreviewCallback(previewCallback);
            }
        }
    }

    /**
     * Asks the camera hardware to perform an autofocus.
     *
     * @param message The message to deliver.
     */
    public void requestAutoFocus(int message) {
        if (camera != null) {
            // The focus result goes to ResultHandler, which on message 1 starts another pass while
            // state is PREVIEW and autofocus is enabled.
            camera.autoFocus(autoFocusManager);
            autoFocusManager.setHandler(resultHandler, message);
        }
    }

    public Rect getFramingRect() {
        Point screenResolution = configManager.getScreenResolution();
        // Returns null while no camera is open and nothing is cached; once built, the rect is
        // returned even after the camera closes.
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }

            // Three quarters of the screen width, clamped to 240..1080. Example: screen 1080x1920
            // gives width 810, height 810, left (1080-810)/2 = 135, top (1920-810)/2 = 555, rect
            // (135, 555, 945, 1365).
            int width = screenResolution.x * 3 / 4;
            if (width < MIN_FRAME_WIDTH) {
                width = MIN_FRAME_WIDTH;
            } else if (width > MAX_FRAME_WIDTH) {
                width = MAX_FRAME_WIDTH;
            }

            int height = width;
            if (height < MIN_FRAME_HEIGHT) {
                height = MIN_FRAME_HEIGHT;
            } else if (height > MAX_FRAME_HEIGHT) {
                height = MAX_FRAME_HEIGHT;
            }
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return framingRect;
    }

    public Rect getFullScreenRect() {
        Point screenResolution = configManager.getScreenResolution();
        if (fullScreenRect == null) {
            if (camera == null) {
                return null;
            }

            // Covers the whole screen, so both offsets come out 0; a 1080x1920 screen gives (0, 0,
            // 1080, 1920).
            int width = screenResolution.x;
            int height = screenResolution.y;
            int leftOffset = (screenResolution.x - width) / 2;
            int topOffset = (screenResolution.y - height) / 2;
            fullScreenRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }
        return fullScreenRect;
    }

    /**
     * Scales screen coordinates into preview-frame coordinates with axes swapped: screen x maps to
     * the camera's y, and screen y to its x. Integer division truncates. Example: camera 1280x720
     * and screen 1080x1920 turn left 270 into 180 and top 480 into 320. A copy of the rect from
     * cameraParam is scaled and cached.
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Point screenResolution = configManager.getScreenResolution();
            // cameraParam's rect must be non-null, which DecodeHandler checks before calling;
            // copying leaves that rect unscaled.
            Rect rect = new Rect(cameraParam.getFramingRectInPreview());
            Point cameraResolution = configManager.getCameraResolution();
            // Multiplying before dividing keeps precision with integer math.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * 摄像头缩小
     */
    public void zoomOut() {
        // Moves one zoom index per call; the guard keeps the value at or above 0.
        if (camera != null && camera.getParameters().isZoomSupported()) {
            Camera.Parameters params = camera.getParameters();
            if (params.getZoom() <= 0) {
                return;
            }
            params.setZoom(params.getZoom() - 1);
            camera.setParameters(params);
        }
    }

    /**
     * 摄像头放大
     */
    public void zoomIn() {
        // Moves one zoom index per call, never past getMaxZoom.
        if (camera != null && camera.getParameters().isZoomSupported()) {
            Camera.Parameters params = camera.getParameters();
            if (params.getZoom() >= params.getMaxZoom()) {
                return;
            }
            params.setZoom(params.getZoom() + 1);
            camera.setParameters(params);
        }
    }

    /**
     * 解码图片亮度检测，不能解决实际项目所有问题，操作不熟悉的客户慎用
     * @param data   预览帧数据
     * @param width  预览帧宽度
     * @param height 预览帧高度
     */
    public void checkPreviewBrightness(byte[] data, int width, int height) {
        try {
            // PreviewFrameCallback sets PREVIEW when a frame arrives and quit sets DONE, so frames
            // handled during shutdown are skipped.
            if (ResultHandler.state == ResultHandler.State.PREVIEW) {
                int graylevelCount = 0;
                // Only portrait orientation is checked; in other orientations the listener is not
                // called.
                if (Utils.getScreenOrientation(context) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    byte[] rotatedArray = new byte[data.length];
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            rotatedArray[x * height + height - y - 1] = data[x + y * width];
                            // The mask reads each byte as 0..255 instead of signed -128..127; only
                            // the first width*height bytes are summed.
                            graylevelCount += data[x + y * width] & 255;
                        }
                    }
                    // Average gray value per pixel; a 640x480 frame summing 9,830,400 gives 32. A
                    // zero width or height throws ArithmeticException, caught below.
                    int graylevel = graylevelCount / (width * height);
                    Log.i(TAG, "graylevel = " + graylevel);
                    // An average of exactly 0 counts as not dark.
                    if (graylevel < cameraParam.getLightThreshold() && graylevel > 0) {
                        Log.i(TAG, "darkPreviewImg");
                        decodeListener.isDarkPreview(true);
                    } else {
                        decodeListener.isDarkPreview(false);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a data array shorter than width*height, is only printed, so
            // scanning continues.
            e.printStackTrace();
        }
    }
}
