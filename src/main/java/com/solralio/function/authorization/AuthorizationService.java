/*
 * Exposes the IAuthorization entry points as a lazily created singleton and forwards each call
 * unchanged to the LicenseManager singleton. Device-info queries go to queryDeviceInfo, activation
 * to activate, and status checks to checkActivation. It keeps no state of its own besides the
 * shared instance.
 */
package com.solralio.function.authorization;

import android.content.Context;

import com.solralio.function.api.authorization.ActivateListener;
import com.solralio.function.api.authorization.AuthDeviceInfoListener;
import com.solralio.function.api.authorization.AuthType;
import com.solralio.function.api.authorization.IAuthorization;

/**
 * Description: AuthorizationService
 *             The authorization service
 */
public class AuthorizationService implements IAuthorization {
    private static volatile AuthorizationService instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first read see a fully built
     * object, and the second null check inside the lock stops two racing threads from each
     * creating one.
     */
    public static AuthorizationService getInstance() {
        if (instance == null) {
            synchronized (AuthorizationService.class) {
                if (instance == null) {
                    instance = new AuthorizationService();
                }
            }
        }
        return instance;
    }

    @Override
    public void getAuthDeviceInfo(Context context, AuthType type, AuthDeviceInfoListener listener) {
        LicenseManager.getInstance().queryDeviceInfo(context, type, listener);
    }

    @Override
    public void authorization(Context context, AuthType type, ActivateListener listener) {
        LicenseManager.getInstance().activate(context, type, listener);
    }

    @Override
    public int isActivited(Context context, AuthType type) {
        return LicenseManager.getInstance().checkActivation(context, type);
    }
}
