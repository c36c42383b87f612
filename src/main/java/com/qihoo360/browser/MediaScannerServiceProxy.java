/*
 * Client-side Binder proxy for the media scanner service. Each call writes the interface token and
 * its arguments into a Parcel, sends them to the remote binder under a transaction code, and
 * rethrows any exception the service wrote into the reply. Both parcels are recycled in finally,
 * so they go back to the pool even when transact throws.
 */
package com.qihoo360.browser;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class MediaScannerServiceProxy implements MediaScannerService {
    private IBinder remote;

    MediaScannerServiceProxy(IBinder remote) {
        super();
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final void scanFile(String path, String mimeType) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qihoo360.browser.IMediaScannerService");
            data.writeString(path);
            data.writeString(mimeType);
            // Code 2 selects scanFile on the remote side. Flags 0 make the call synchronous, so
            // the reply can be read right after.
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void scanFileWithListener(String path, String mimeType, MediaScannerCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.qihoo360.browser.IMediaScannerService");
            data.writeString(path);
            data.writeString(mimeType);
            // A null callback is sent as a null binder instead of failing.
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            remote.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
