/*
 * Adds fragments as back-stack transactions and pops them when a fragment with a given tag exists.
 */
package com.bravano.vvportal.cache;

import androidx.fragment.app.Fragment;

public class FragmentUtils {

    public static void addFragment(androidx.fragment.app.FragmentManager fragmentManager, int containerResId, Fragment fragment, String tag) {
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerResId, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    public static void popFragmentIfExists(androidx.fragment.app.FragmentManager fragmentManager, String tag) {
        Fragment fragmentToRemove = fragmentManager.findFragmentByTag(tag);
        if (fragmentToRemove != null) {
            // Pops the latest back-stack entry, which undoes the tagged fragment only if it was
            // the last added; the pop runs asynchronously.
            fragmentManager.popBackStack();
        }
    }
}
