/*
 * Loads the two optional decoder modules by reflection, once, and keeps them in a fixed order:
 * CORTEX_DECODER first, then SYNO_DECODER. getDecoders lists the ones that loaded, and every other
 * method works from that list: getActivatedDecoder for BarcodeDecoder, activate and isActivated
 * for the licence. initDecoders has to come first. Until it does, both fields are null, so
 * activation reports DECODE_MODLE_NOT_SUPPORT and getActivatedDecoder returns null.
 */
package com.solralio.function.decode;

import android.content.Context;

import com.solralio.function.api.authorization.ActivateListener;
import com.solralio.function.api.authorization.AuthDeviceInfoListener;
import com.solralio.function.api.barcode.ErrorCode;
import com.solralio.function.api.barcode.IDecoderModel;
import com.solralio.function.authorization.LicenseManager;
import com.solralio.smartpos.utils.FileUtils;
import com.solralio.smartpos.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the commercial decoder modules by class name and activates them from a licence.
 */
public class DecoderFactory {
    private static final String TAG = "DecoderFactory";
    /**
     * Named only as strings, so the modules are found at run time; a build without them still
     * works with both fields left null.
     */
    private static final String CORTEX_DECODER = "com.solralio.cortexdecoder.CortexDecoderModel";
    private static final String SYNO_DECODER = "com.solralio.synodecoder.SynoDecoderModel";

    private static volatile DecoderFactory instance;

    /**
     * Set even when neither module loads, so a missing module is not looked for again.
     */
    private boolean initialized = false;
    private IDecoderModel cortexDecoder;
    private IDecoderModel synoDecoder;

    public static DecoderFactory getInstance() {
        if (instance == null) {
            synchronized (DecoderFactory.class) {
                if (instance == null) {
                    instance = new DecoderFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the modules once; a module that is not there stays null.
     */
    public synchronized void initDecoders(Context context) {
        // Synchronized together with this check, so two threads calling at once load each module
        // only once.
        if (!initialized) {
            cortexDecoder = loadDecoder(CORTEX_DECODER, context);
            synoDecoder = loadDecoder(SYNO_DECODER, context);
            initialized = true;
        }
    }

    private IDecoderModel loadDecoder(String className, Context context) {
        try {
            // The class needs a public no-argument constructor and must implement IDecoderModel. A
            // missing class, a failed cast or an exception from the module's own initDecoder all
            // end in null.
            IDecoderModel decoder = (IDecoderModel) Class.forName(className).getConstructor().newInstance();
            decoder.initDecoder(context);
            return decoder;
        } catch (Exception e) {
            Log.i(TAG, e.toString());
            return null;
        }
    }

    public boolean hasCortexDecoder() {
        return cortexDecoder != null;
    }

    public boolean hasSynoDecoder() {
        return synoDecoder != null;
    }

    /**
     * A new list on each call. The cortex module comes before the syno module, which gives it
     * priority in getActivatedDecoder and in activate.
     */
    private List<IDecoderModel> getDecoders() {
        List<IDecoderModel> decoders = new ArrayList<>();
        if (cortexDecoder != null) {
            decoders.add(cortexDecoder);
        }
        if (synoDecoder != null) {
            decoders.add(synoDecoder);
        }
        return decoders;
    }

    /**
     * The first loaded module that is activated, or null.
     */
    public IDecoderModel getActivatedDecoder() {
        for (IDecoderModel decoder : getDecoders()) {
            if (decoder.isActivated()) {
                return decoder;
            }
        }
        return null;
    }

    /**
     * Device info comes from the cortex module alone; with only the syno module loaded, the answer
     * is still DECODE_MODLE_NOT_SUPPORT.
     */
    public void queryDeviceInfo(AuthDeviceInfoListener listener) {
        if (cortexDecoder != null) {
            cortexDecoder.getCortexDeviceInfo(listener);
        } else {
            listener.onAuthDeviceInfoResult(ErrorCode.DECODE_MODLE_NOT_SUPPORT, null);
        }
    }

    /**
     * Writes the decoder licence productId as QRCODE_FILE_NAME beside licPath and activates the
     * first maxCount loaded modules with it, one after another; the listener hears the first
     * failure or the last success.
     */
    public void activate(int maxCount, String licPath, byte[] productId, ActivateListener listener) {
        List<IDecoderModel> decoders = getDecoders();
        if (decoders.isEmpty()) {
            listener.onActivationResult(ErrorCode.DECODE_MODLE_NOT_SUPPORT);
            return;
        }
        if (productId == null) {
            listener.onActivationResult(ErrorCode.LOCAL_ACTIVITY_LICENSE_DATA_NULL);
            return;
        }
        try {
            // The file goes into the directory that holds licPath. When licPath has no parent,
            // getParent is null and File treats the name as a path relative to the working
            // directory.
            File productFile = new File(new File(licPath).getParent(), LicenseManager.QRCODE_FILE_NAME);
            // false overwrites any earlier file instead of appending to it.
            if (!FileUtils.writeFileFromIS(productFile, new ByteArrayInputStream(productId), false)) {
                listener.onActivationResult(ErrorCode.LICENSE_FILE_WRITE_FAILED);
                return;
            }
            // At least one module is always activated. With two modules loaded, maxCount 0 or a
            // negative value gives max(1, min(0, 2)) = 1 module, and maxCount 5 gives 2.
            locateActivated(decoders.subList(0, Math.max(1, Math.min(maxCount, decoders.size()))), 0,
                    productFile.getPath(), listener);
        } catch (Exception e) {
            Log.e(TAG, "activate: " + e);
            listener.onActivationResult(ErrorCode.LOCAL_ACTIVITY_EXCEPITON);
        }
    }

    private void locateActivated(final List<IDecoderModel> decoders, final int index,
            final String productPath, final ActivateListener listener) {
        // The next module is started only from inside the previous module's callback, so the
        // modules run one after another.
        decoders.get(index).locateActivated(productPath, new ActivateListener() {
            @Override
            public void onActivationResult(int result) {
                // With two modules: a cortex failure is reported at once and the syno module is
                // never tried; a cortex success moves on to the syno module, whose result is
                // reported whatever it is.
                if (result != ErrorCode.ACTIVITY_SUCCESS || index == decoders.size() - 1) {
                    listener.onActivationResult(result);
                } else {
                    locateActivated(decoders, index + 1, productPath, listener);
                }
            }
        });
    }

    /**
     * True when maxCount of the loaded modules (all of them, when fewer are loaded) are activated.
     */
    public boolean isActivated(int maxCount) {
        List<IDecoderModel> decoders = getDecoders();
        int activated = 0;
        for (IDecoderModel decoder : decoders) {
            if (decoder.isActivated()) {
                activated++;
            }
        }
        // With two modules loaded and one activated, maxCount 1 gives 1 >= 1, so true, and
        // maxCount 2 gives false. maxCount 0 still needs one activated module, and with no modules
        // loaded the result is always false.
        return activated > 0 && activated >= Math.min(maxCount, decoders.size());
    }
}
