/*
 * A home-page preference whose edit dialog is a CustomDialog with an extra button that fills in
 * the current page. onClick inflates the pref_edittext layout and binds it through
 * onBindDialogView, which places the EditText and the button via onAddEditTextToDialogView. Both
 * dialog buttons go to one shared listener. onDialogClosed then checks the typed text before the
 * superclass saves it.
 */
package com.qihoo360.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.qihoo.androidpadbrowser.R;
import com.qihoo360.browser.view.CustomDialog;

public class BrowserHomepagePreference extends EditTextPreference {

    String homepage;

    /**
     * Shared by the positive and negative buttons that onClick sets.
     */
    private DialogInterface.OnClickListener dialogListener = new HomepageDialogListener(this);

    public BrowserHomepagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrowserHomepagePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAddEditTextToDialogView(View dialogView, EditText editText) {
        // The EditText goes into the layout's container; the button is then added next to it in
        // whatever parent the EditText ended up in.
        ViewGroup container = (ViewGroup) dialogView
                              .findViewById(R.id.edittext_container);
        if (container != null) {
            container.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT,
                              ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ViewGroup parent = (ViewGroup) editText.getParent();
        Button button = new Button(getContext());
        button.setText(R.string.pref_use_current);
        button.setOnClickListener(new UseCurrentPageListener(this));
        button.setBackgroundResource(R.drawable.custom_dialog_button);
        if (parent instanceof LinearLayout) {
            ((LinearLayout) parent).setGravity(Gravity.CENTER_HORIZONTAL);
        }
        parent.addView(button, ViewGroup.LayoutParams.WRAP_CONTENT,
                       ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onClick() {
        CustomDialog dialog = new CustomDialog(getContext());
        // Inflated with a null root, so the view has no parent until setCustomView attaches it.
        View dialogView = dialog.getLayoutInflater().inflate(R.layout.pref_edittext, null);
        onBindDialogView(dialogView);
        dialog.setTitle(getDialogTitle());
        dialog.setCustomView(dialogView);
        dialog.setPositiveButton(R.string.ok, dialogListener);
        dialog.setNegativeButton(R.string.cancel, dialogListener);
        dialog.show();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String text = getEditText().getText().toString();

            if (text.length() > 0) {
                if (!BrowserActivity.URL_SCHEME_PATTERN.matcher(text).matches()) {
                    int schemeIndex = text.indexOf(':');
                    int spaceIndex = text.indexOf(' ');

                    if ((schemeIndex == -1) && (spaceIndex == -1)) {
                        // Updating the EditText before calling super makes the prefixed text the
                        // value that super saves.
                        getEditText().setText("http://" + text);
                    } else {
                        CustomDialog dialog = new CustomDialog(getContext());
                        dialog.setMessage(R.string.bookmark_url_not_valid);
                        dialog.setPositiveButton(R.string.ok, null);
                        dialog.show();

                        positiveResult = false;
                    }
                }
            }
        }

        super.onDialogClosed(positiveResult);
    }

    // 初始化dialog大小，使其在不同屏上尽可能接近自适应
    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);

        final Window window = getDialog().getWindow();
        View view = window.getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view
                                        .getLayoutParams();
        // Width is forced to match the parent and pushed to the window manager after super has
        // shown the dialog, once its decor view exists.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.getWindowManager().updateViewLayout(view, lp);
    }
}
