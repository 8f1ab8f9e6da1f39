package com.dralelia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dralelia.stub.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part for job tests: the backend stand-in, the settings that point the app at it, a logged-in user, waiting. */
public final class TestHost {
    public static final String LOCATION = "38.4864,106.2324,Yinchuan,640100,Some Road 1";

    private TestHost() {
    }

    /** Starts the backend stand-in and points the app (server, trace, location fix) at it. */
    public static BackendServer startBackend() {
        BackendServer server = BackendServer.start();
        System.setProperty("dralelia.server", server.baseUrl());
        System.setProperty("dralelia.trace", server.baseUrl());
        System.setProperty("dralelia.location", LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return server;
    }

    /** Stores the session LoginActivity stores for a user the backend knows; returns the uid. */
    public static String logIn(BackendServer server, String phone, String nickname) {
        String uid = server.addUser(phone, nickname);
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("us_phone", phone).putString("token", server.token(uid))
                .putString("nickName", nickname).putBoolean("isOld", true).commit();
        com.dralelia.control.util.SessionManager.init();
        return uid;
    }

    /** Runs the main looper (and lets background requests answer) until the condition holds, 10 s at most. */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The next activity the app starts, waiting for it as idleUntil does; null if none. */
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
