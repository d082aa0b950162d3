/*
 * Tests a RemoteStub and RemoteProxy pair with an in-process echo service. The proxy's call
 * reaches the stub and comes back answered. It is refused when the proxy names another interface
 * descriptor, and Binder's own interface query still returns the stub's descriptor.
 */
package remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class BinderCallTest {
    private static final String DESCRIPTOR = "test.Echo";

    static class EchoStub extends RemoteStub {
        EchoStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean handleTransaction(int code, Parcel request, Parcel reply, int flags) {
            // The reply starts with the no-exception header. Because echo reads the string right
            // after transactWithReply, that header must already be consumed by then, or "echo:hi"
            // would not come back.
            reply.writeNoException();
            reply.writeString("echo:" + request.readString());
            return true;
        }
    }

    static class EchoProxy extends RemoteProxy {
        EchoProxy(IBinder remote, String descriptor) {
            super(remote, descriptor);
        }

        String echo(String text) throws RemoteException {
            Parcel request = newRequestParcel();
            request.writeString(text);
            Parcel reply = transactWithReply(1, request);
            try {
                return reply.readString();
            } finally {
                reply.recycle();
            }
        }
    }

    @Test
    public void callsCarryTheTokenAndAWrongOneIsRefused() throws Exception {
        EchoStub stub = new EchoStub();
        assertSame(stub, stub.queryLocalInterface(DESCRIPTOR));
        EchoProxy proxy = new EchoProxy(stub, DESCRIPTOR);
        assertSame(stub, proxy.asBinder());
        assertEquals("echo:hi", proxy.echo("hi"));

        // Same stub, different descriptor: the call fails with SecurityException instead of
        // returning an echo.
        assertThrows(SecurityException.class, () -> new EchoProxy(stub, "test.Other").echo("hi"));

        // System codes above the user range go to Binder itself, without a token.
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        stub.transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
        assertEquals(DESCRIPTOR, reply.readString());
    }
}
