/*
 * Wraps a caller's listener. Each callback forwards the result, then removes its own entry from
 * XmAuthListenerManager and finishes the attached activity, so every outcome closes the flow.
 */
package com.ximalaya.ting.authlogin;

import android.app.Activity;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;

import java.lang.ref.WeakReference;

public class IXmAuthListenerWrapper implements IXmAuthListener {

  public IXmAuthListener mAuthListener;
  /**
   * A weak reference lets the activity be collected even while this wrapper is still held by the
   * registry.
   */
  public WeakReference<Activity> mActivityWeakReference;
  /**
   * Registry key, the timestamp chosen in authorize.
   */
  public long mKey;

  public IXmAuthListenerWrapper(long key, IXmAuthListener autnListenern) {
    mKey = key;
    mAuthListener = autnListenern;
  }

  public void setListenerActivity (Activity activity) {
    mActivityWeakReference = new WeakReference<>(activity);
  }

  /**
   * Does nothing if no activity was attached or it has already been collected.
   */
  private void finishActivity () {
    if (mActivityWeakReference != null) {
      Activity activity = mActivityWeakReference.get();
      if (activity != null) {
        activity.finish();
      }
    }
  }

  @Override
  public void onCancel() {
    mAuthListener.onCancel();
    XmAuthListenerManager.getInstance().removeAuthListener(mKey);
    finishActivity();
  }

  @Override
  public void onComplete(LoginInfoModelNew loginInfoModelNew) {
    mAuthListener.onComplete(loginInfoModelNew);
    XmAuthListenerManager.getInstance().removeAuthListener(mKey);
    finishActivity();
  }

  @Override
  public void noSupport() {
    mAuthListener.noSupport();
    XmAuthListenerManager.getInstance().removeAuthListener(mKey);
    finishActivity();
  }

  @Override
  public void onError(int ret, String msg) {
    mAuthListener.onError(ret, msg);
    XmAuthListenerManager.getInstance().removeAuthListener(mKey);
    finishActivity();
  }
}
