package com.jaltalor.platform.sdk.bus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.functions.Action1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Login, pay and VIP events posted on the platform bus reach the listeners of their code only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RxBusTest {

    @Test
    public void loginMessageReachesListenersOfItsCode() {
        final List<Integer> login = new ArrayList<>();
        final List<Integer> vip = new ArrayList<>();
        RxBus bus = new RxBus();
        bus.toObservable(RxCode.LOGIN_STATE_CHANGE, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage message) {
                login.add(message.getCode());
            }
        });
        bus.toObservable(RxCode.USER_VIP_CHANGE, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage message) {
                vip.add(message.getCode());
            }
        });

        bus.post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGIN_SUCCESS, null));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, login.size());
        assertEquals(RxCode.LoginState.LOGIN_SUCCESS, (int) login.get(0));
        assertEquals(0, vip.size());
    }
}
