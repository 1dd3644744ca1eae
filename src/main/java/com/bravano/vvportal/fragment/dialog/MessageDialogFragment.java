/*
 * Builds an AlertDialog from arguments kept in a Bundle, so the title, message, buttons and input
 * settings survive the fragment being recreated. newInstance fills the bundle, and setInputArgs
 * and setSingleButton add to it. Both must run before the dialog is created, because
 * onCreateDialog reads the bundle when it builds. Taps go through report to the callback. The
 * callback is held in a field, not in the bundle, so a recreated dialog has none until setCallback
 * is called again.
 */
package com.bravano.vvportal.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.cache.DialogLayoutUtils;

/**
 * A message with a left and an optional right button, or an input field (setInputArgs).
 */
public class MessageDialogFragment extends BaseDialogFragment {

    public interface Callback {
        /** right: the right button, else the left one; input: the typed text, null without an input field. */
        void onButtonClick(boolean right, String input);
    }

    private Callback callback;
    private EditText input;

    public static MessageDialogFragment newInstance(String tag, String title, String msg, String left, String right, boolean cancelable, boolean cancelOnTouchOutside) {
        return newInstance(tag, title, null, msg, left, right, cancelable, cancelOnTouchOutside);
    }

    /** subTitle, when set, is shown above msg. The tag is not kept: the dialog is shown under it. */
    public static MessageDialogFragment newInstance(String tag, String title, String subTitle, String msg, String left, String right, boolean cancelable, boolean cancelOnTouchOutside) {
        Bundle args = new Bundle();
        args.putString("title", title);
        // With a subtitle, the two are joined by a line break: "Note" and "Saved" give
        // "Note\nSaved".
        args.putString("msg", subTitle == null ? msg : subTitle + "\n" + msg);
        args.putString("left", left);
        args.putString("right", right);
        args.putBoolean("cancelable", cancelable);
        args.putBoolean("cancelOnTouchOutside", cancelOnTouchOutside);
        MessageDialogFragment fragment = new MessageDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** inputType: "number", "phone" or "password"; any other value takes plain text. */
    public void setInputArgs(String defaultInput, String hint, int maxLength, String inputType) {
        // requireArguments throws IllegalStateException if no arguments were set, so this must
        // follow newInstance.
        Bundle args = requireArguments();
        // This flag is what makes onCreateDialog add the EditText.
        args.putBoolean("input", true);
        args.putString("defaultInput", defaultInput);
        args.putString("hint", hint);
        args.putInt("maxLength", maxLength);
        args.putString("inputType", inputType);
    }

    public void setSingleButton(boolean singleButton) {
        requireArguments().putBoolean("singleButton", singleButton);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("msg"))
                .setNegativeButton(args.getString("left"), (d, which) -> report(false));
        // The right button is added only when a label is given and single-button mode is off; the
        // left button is set regardless.
        if (!args.getBoolean("singleButton") && args.getString("right") != null) {
            builder.setPositiveButton(args.getString("right"), (d, which) -> report(true));
        }
        if (args.getBoolean("input")) {
            input = new EditText(requireContext());
            input.setHint(args.getString("hint"));
            // A maximum of 0 or less leaves the input unlimited.
            if (args.getInt("maxLength") > 0) {
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(args.getInt("maxLength"))});
            }
            // String.valueOf turns a missing type into "null", so the comparisons below need no
            // null check and fall through to plain text.
            String type = String.valueOf(args.getString("inputType"));
            input.setInputType(type.equals("number") ? InputType.TYPE_CLASS_NUMBER
                    : type.equals("phone") ? InputType.TYPE_CLASS_PHONE
                    : type.equals("password") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    : InputType.TYPE_CLASS_TEXT);
            // The text is set after the length filter, so a default longer than maxLength is cut
            // to fit.
            input.setText(args.getString("defaultInput"));
            builder.setView(input);
        }
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle args = requireArguments();
        // Cancelability is applied in onStart, once the dialog exists, and is applied again on
        // each start.
        DialogLayoutUtils.setDialogCancelable(this, args.getBoolean("cancelable"), args.getBoolean("cancelOnTouchOutside"));
    }

    private void report(boolean right) {
        if (callback != null) {
            // input stays null unless setInputArgs was used, so plain messages report null as the
            // text.
            callback.onButtonClick(right, input == null ? null : input.getText().toString());
        }
    }
}
