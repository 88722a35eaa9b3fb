package com.jaltalor.platform.viewmodel.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.platform.common.cache.BabyProfile;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.SignedInPlatform;
import com.jaltalor.platform.http.bean.net.UploadImage;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.platform.viewmodel.UploadImageNavigator;
import com.jaltalor.platform.viewmodel.UploadImageViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * J22 baby profile (BabyProfileActivity's view models): a new profile is stored for the user, a
 * chosen photo is uploaded and the profile then points at it, and the server serves the photo back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BabyProfileViewModelTest {
    private PlatformStandInServer server;
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();
    private Object result;

    @Before
    public void startServer() throws Exception {
        server = SignedInPlatform.start();
        Properties.getInstance(AppInstance.sApplication).setProperties("app-key-1", "app-secret-1", "sn-1");
    }

    @After
    public void stopServer() {
        SignedInPlatform.stop(server);
    }

    @Test
    public void profileIsCreatedAndItsPhotoUploaded() throws Exception {
        BabyProfileViewModel model = new BabyProfileViewModel(subscriptions, new BabyProfileNavigator() {
            public void showBabyProfileSuccess(BabyInfo babyInfo) { result = babyInfo; }
            public void showBabyProfileFailure() { result = "failed"; }
        });
        BabyProfile profile = new BabyProfile();
        profile.name = "Ray";
        profile.babyGender = BabyProfile.GENDER_WOMAN;
        profile.parentGender = BabyProfile.GENDER_MAN;
        profile.birthday = "2019-05-01";
        model.createBabyProfile(profile);
        BabyInfo created = (BabyInfo) waitForResult();
        assertFalse(created.getIdentityId().isEmpty());
        assertEquals("Ray", UserManager.getInstance().getBabyInfo().getBabyName());

        File photo = File.createTempFile("photo", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        Files.write(photo.toPath(), bytes);
        new UploadImageViewModel(subscriptions, new UploadImageNavigator() {
            public void onUploadImageSuccess(UploadImage.Result uploaded) { result = uploaded; }
            public void onUploadImageFailure() { result = "failed"; }
        }).uploadImage(photo.getAbsolutePath());
        UploadImage.Result uploaded = (UploadImage.Result) waitForResult();

        created.setBabyImgUrl(uploaded.getRelativeDiskPath());
        created.setBabyName("Rae");
        model.updateBabyProfile(created, true);
        BabyInfo updated = (BabyInfo) waitForResult();
        assertEquals("Rae", updated.getBabyName());
        assertTrue(updated.getBabyImgUrl(), updated.getBabyImgUrl().startsWith(server.baseUrl()));
        try (InputStream in = new URL(updated.getBabyImgUrl()).openStream()) {
            assertArrayEquals(bytes, readAll(in));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }

    private Object waitForResult() throws InterruptedException {
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Object value = result;
        result = null;
        return value;
    }
}
