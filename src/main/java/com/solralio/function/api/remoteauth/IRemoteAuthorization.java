package com.solralio.function.api.remoteauth;

import android.content.Context;

import com.solralio.function.api.authorization.AuthType;

/**
 * The authorization implement interface to download authorization requirements from the specified host
 */
public interface IRemoteAuthorization {
    
    /**
     * Implementations decide how this flag affects downLoad; the interface sets no default.
     */
    void setCheckActivited(boolean check);
    /**
    * download the authorization requirements from remote host
    *@param ctx  the operation context
    *@param type the auth type that should be downloaded
    *@param callback to inform the status to user
    */
    void downLoad(final Context ctx, final AuthType type, final RemoteDownloadCallback callback); 
}
