package com.bravano.vvportal.fragment.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * The dialog shown while the app waits; VVPApplication keeps a field for it, but nothing shows one.
 */
public class LoadingDialog extends DialogFragment {
}
