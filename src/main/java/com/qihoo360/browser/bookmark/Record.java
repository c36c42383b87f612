/*
 * Package-private holder pairing a list position with a title.
 */
package com.qihoo360.browser.bookmark;

final class Record {
    int position;
    String title;
}
