package com.jaltalor.platform.player.audio.core.local;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;

/**
 * Robolectric binds no service by itself: this hands the player service's binder to the
 * application, as the system does on a device when FxPlayerManager binds it.
 */
public final class PlayerServiceBinding {
    private PlayerServiceBinding() {
    }

    public static void bind(Application app) {
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(new Intent(app, PlayerService.class)));
    }
}
