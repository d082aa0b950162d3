package remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Subclasses override this. Returning false reports the code as unhandled.
     */
    protected boolean handleTransaction(int code, Parcel request, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    @Override
    public final boolean onTransact(int code, Parcel request, Parcel reply, int flags) throws RemoteException {
        // User transaction codes must carry the interface token; higher codes go to Binder first
        if (code <= IBinder.LAST_CALL_TRANSACTION) {
            // Throws SecurityException when the token written by the caller differs from this
            // stub's descriptor.
            request.enforceInterface(getInterfaceDescriptor());
        } else if (super.onTransact(code, request, reply, flags)) {
            return true;
        }
        return handleTransaction(code, request, reply, flags);
    }
}
