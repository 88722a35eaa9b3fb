package com.jaltalor.platform.viewmodel.album.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.SignedInPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J17: a signed-in user's paid album is reported as not bought (the billing stand-in sells nothing). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayAlbumBoughtStatusViewModelTest {
    private PlatformStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignedInPlatform.start();
    }

    @After
    public void stopServer() {
        SignedInPlatform.stop(server);
    }

    @Test
    public void paidAlbumIsNotBought() throws Exception {
        PlatformStandInServer.Album album = server.addAlbum("Premium Lessons", 4, true, 3);
        final Boolean[] bought = new Boolean[1];
        final Throwable[] failure = new Throwable[1];
        PayAlbumBoughtStatusViewModel.queryAlbumState(String.valueOf(album.id))
                .subscribe(new com.jaltalor.rxcore.Observer<Boolean>() {
                    public void onNext(Boolean value) { bought[0] = value; }
                    public void onError(Throwable e) { failure[0] = e; }
                    public void onCompleted() { }
                });
        for (int i = 0; i < 100 && bought[0] == null && failure[0] == null; i++) Thread.sleep(30);

        assertEquals(null, failure[0]);
        assertFalse(bought[0]);
    }
}
