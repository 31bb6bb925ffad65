package app.binder;

import android.os.IInterface;

/**
 * Stand-in for the AIDL interface a device-id SDK's remote proxy implements; RemoteBinderWrapper
 * gives its binder.
 */
public interface BinderOwner extends IInterface {
}
