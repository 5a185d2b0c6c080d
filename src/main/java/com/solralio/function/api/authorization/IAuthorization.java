/*
 * License operations for each AuthType: device info and activation report through listeners, while
 * isActivited returns an ErrorCode value directly.
 */
package com.solralio.function.api.authorization;

import android.content.Context;

public interface IAuthorization {

  public void getAuthDeviceInfo(final Context context,AuthType authType,
          final AuthDeviceInfoListener listener);

  public void authorization(final Context context,AuthType authType, final
      ActivateListener listener);

  public int isActivited(final Context context,AuthType authType);

}
