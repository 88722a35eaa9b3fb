/*
 * Process-wide registry mapping long keys to wrapped auth listeners, so the activity started by
 * authorize can recover the caller's listener from a key in its intent.
 */
package com.ximalaya.ting.authlogin;

import java.util.HashMap;
import java.util.Map;

public class XmAuthListenerManager {

  public final Map<Long, IXmAuthListener> mAuthListenerMap;

  /**
   * Double-checked lazy singleton; volatile makes the fully built instance visible to other
   * threads.
   */
  public static volatile XmAuthListenerManager mInstance = null;

  public static XmAuthListenerManager getInstance() {
    if (mInstance == null) {
      synchronized (XmAuthListenerManager.class) {
        if (mInstance == null) {
          mInstance = new XmAuthListenerManager();
        }
      }
    }
    return mInstance;
  }

  public XmAuthListenerManager() {
    mAuthListenerMap = new HashMap<>();
  }

  public IXmAuthListener getAuthListenr(long key) {
    return mAuthListenerMap.get(key);
  }

  /**
   * Stores a wrapper, not the listener itself, which the activity relies on when casting; reusing
   * a key replaces the earlier entry.
   */
  public void putAuthListenr(long key, IXmAuthListener listenr) {
    mAuthListenerMap.put(key, new IXmAuthListenerWrapper(key, listenr));
  }

  public void removeAuthListener(long key) {
    mAuthListenerMap.remove(key);
  }

}
