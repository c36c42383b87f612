/*
 * Callback that receives the chosen item's string resource id and its data.
 */
package com.qihoo360.browser.view.contextmenu;

public interface ItemChooseListener {

    boolean onItemChosen(int itemId, Object data);
}
