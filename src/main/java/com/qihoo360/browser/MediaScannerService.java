package com.qihoo360.browser;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The media scanner service's remote interface; MediaScannerServiceProxy calls it over a binder.
 */
interface MediaScannerService extends IInterface {
	void scanFile(String path, String mimeType) throws RemoteException;

	void scanFileWithListener(String path, String mimeType, MediaScannerCallback callback) throws RemoteException;
}
