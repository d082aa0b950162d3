package remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxy implements IInterface {
    private final String descriptor;
    private final IBinder remote;

    protected RemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * Always recycles the request parcel, so callers must not reuse it. On success the caller owns
     * the reply and must recycle it.
     */
    protected final Parcel transactWithReply(int i, Parcel parcel) throws RemoteException {
        Parcel transact_reply = Parcel.obtain();
        try {
            this.remote.transact(i, parcel, transact_reply, 0);
            transact_reply.readException();
            return transact_reply;
        } catch (RuntimeException | RemoteException e) {
            transact_reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    protected final Parcel newRequestParcel() {
        Parcel transact_request = Parcel.obtain();
        transact_request.writeInterfaceToken(this.descriptor);
        return transact_request;
    }
}
