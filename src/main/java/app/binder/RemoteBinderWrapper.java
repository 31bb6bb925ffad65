/*
 * Wraps an IBinder given at construction and returns it unchanged as this BinderOwner's binder.
 */
package app.binder;

import android.os.IBinder;

public final class RemoteBinderWrapper implements BinderOwner {

    /**
     * Public and non-final, so asBinder returns whatever this field currently holds.
     */
    public IBinder binder;

    public RemoteBinderWrapper(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }
}
