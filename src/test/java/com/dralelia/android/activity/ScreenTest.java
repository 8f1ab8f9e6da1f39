package com.dralelia.android.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dralelia.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The backend stand-in around each test, a logged-in user, and waiting for the app's requests. */
public abstract class ScreenTest {

    protected BackendServer server;
    protected String uid;

    @Before
    public void startBackend() {
        server = BackendServer.start();
        System.setProperty("dralelia.server", server.baseUrl());
    }

    @After
    public void stopBackend() {
        System.clearProperty("dralelia.server");
        server.stop();
    }

    /** A user as login leaves it in the "user_id" preferences. */
    protected void logIn(String phone, String nickname) {
        uid = server.addUser(phone, nickname);
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("token", server.token(uid)).putString("us_phone", phone).commit();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** An order of the logged-in user from a start to an end in Yinchuan; returns its id. */
    protected String order() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/xxx/index.php/sectionpa/order/submitOrder").openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(("p_id=" + uid + "&type=1&start_lat=38.4871&start_lon=106.2331&end_lat=38.4838&end_lon=106.2362&start_addr="
                + URLEncoder.encode("金凤花园", "UTF-8") + "&end_addr=" + URLEncoder.encode("银川第九中学", "UTF-8")).getBytes("UTF-8"));
        out.close();
        new Scanner(c.getInputStream()).useDelimiter("\\A").next();
        return server.lastOrderId();
    }
}
