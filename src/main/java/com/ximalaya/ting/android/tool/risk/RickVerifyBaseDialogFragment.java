/*
 * Dialog fragment base that keeps its own isAdd flag beside isAdded(), because a
 * commitAllowingStateLoss transaction is applied later and isAdded() stays false until then. The
 * show methods set the flag and add the fragment without the saved-state check. Dismiss, cancel
 * and destroy clear the flag. show() and showNow() consult isAddFix() so a second show is ignored
 * while one is pending or visible.
 */
package com.ximalaya.ting.android.tool.risk;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public class RickVerifyBaseDialogFragment extends DialogFragment {

    /**
     * Manager from the last show call; the superclass dismissal only runs when this is set.
     */
    public FragmentManager mManager;

    public boolean isAdd = false;

    @Override
    public void onDestroy() {
        // marks the lifecycle callback as handled for the fragment framework
        super.onDestroy();
        setIsAdd(false);
    }

    /**
     * Sets the superclass's private mDismissed and mShownByMe fields the way DialogFragment.show()
     * would. It then adds the fragment with commitAllowingStateLoss, so showing after
     * onSaveInstanceState does not throw. The add runs whatever isAddFix() returns; only the flag
     * is guarded. If a field lookup fails, the exception is printed and nothing is committed.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        mManager = manager;
        if (!isAddFix()) {
            setIsAdd(true);
        }
        try {
            Field fDismissed = DialogFragment.class
                    .getDeclaredField("mDismissed");
            fDismissed.setAccessible(true);
            fDismissed.setBoolean(this, false);

            Field fShownByMe = DialogFragment.class
                    .getDeclaredField("mShownByMe");
            fShownByMe.setAccessible(true);
            fShownByMe.setBoolean(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as showAllowingStateLoss, but the commit is synchronous, so isAdded() is true on
     * return once the commit succeeds.
     */
    public void showNowAllowingStateLoss(FragmentManager manager, String tag) {
        mManager = manager;
        if (!isAddFix()) {
            setIsAdd(true);
        }
        try {
            Field fDismissed = DialogFragment.class
                    .getDeclaredField("mDismissed");
            fDismissed.setAccessible(true);
            fDismissed.setBoolean(this, false);

            Field fShownByMe = DialogFragment.class
                    .getDeclaredField("mShownByMe");
            fShownByMe.setAccessible(true);
            fShownByMe.setBoolean(this, true);

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the host activity, so the result arrives in the activity's onActivityResult;
     * nothing happens while detached.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (getActivity() == null) {
            return;
        }
        getActivity().startActivityForResult(intent, requestCode);
    }

    public boolean canUpdateUi() {
        return (isAdded() && !isRemoving() && !isDetached());
    }

    @Override
    public void dismiss() {
        // When the fragment is not added this does nothing, and isAdd is left as it was.
        if (isAdded()) {
            if (mManager != null) {
                this.dismissAllowingStateLoss();
            }
            setIsAdd(false);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isAdded()) {
            if (mManager != null) {
                super.dismissAllowingStateLoss();
            }
            setIsAdd(false);
        }
    }

    public boolean isAddFix() {
        return isAdd || isAdded();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        setIsAdd(false);
    }

    @Override
    public void onStart() {
        // An exception from the superclass's onStart is printed and the dialog dismissed instead
        // of crashing.
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    public void setIsAdd(boolean add) {
        isAdd = add;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        mManager = manager;
        // Repeat calls while shown or pending are ignored; the add itself always takes the
        // synchronous, state-loss-tolerant path.
        if (!isAddFix()) {
            setIsAdd(true);
            showNowAllowingStateLoss(manager, tag);
        }
    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        mManager = manager;
        if (!isAddFix()) {
            setIsAdd(true);
            showNowAllowingStateLoss(manager, tag);
        }
    }
}
