package com.jaltalor.platform.viewmodel.user;

import com.jaltalor.platform.user.BabyInfo;

/**
 * Where the baby profile goes.
 */
public interface BabyProfileNavigator {
    void showBabyProfileSuccess(BabyInfo babyInfo);

    void showBabyProfileFailure();
}
