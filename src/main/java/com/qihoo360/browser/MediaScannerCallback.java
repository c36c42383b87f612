package com.qihoo360.browser;

import android.os.IInterface;

/**
 * The listener handed to MediaScannerService.scanFileWithListener; its binder goes with the call.
 */
interface MediaScannerCallback extends IInterface {
}
