package com.jaltalor.platform.ui.fragment.dialog;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.user.Profile;

/**
 * A login host told how the login ended.
 */
public interface ILoginStateActivity {
    void callLoginSuccess(AccessToken token, Profile profile);

    void callUserCancel();
}
