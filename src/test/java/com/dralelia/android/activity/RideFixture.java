package com.dralelia.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calsaren.dralelia.service.MqttService;
import com.dralelia.model.entity.PushTaxiInfo;
import com.dralelia.model.entity.SubcribeTopic;
import com.dralelia.stub.BackendServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The backend stand-in, an embedded broker with the driver's app on it, and a logged-in passenger. */
class RideFixture {
    static final String PHONE = "13800000000";
    static final String TOPIC = "$taxi.example/passenger/" + PHONE;

    final BackendServer backend = BackendServer.start();
    final Server broker = new Server();
    final MqttClient driver;
    final String uid;
    private ServiceController<MqttService> service;

    RideFixture() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("allow_anonymous", "true");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("websocket_port", "disabled");
        broker.startServer(new MemoryConfig(config));
        System.setProperty("dralelia.server", backend.baseUrl());
        System.setProperty("dralelia.broker", "tcp://127.0.0.1:" + port);
        driver = new MqttClient("tcp://127.0.0.1:" + port, "driver-app", new MemoryPersistence());
        driver.connect();
        uid = backend.addUser(PHONE, "Li");
        RuntimeEnvironment.getApplication().getSharedPreferences("user_id", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("token", backend.token(uid)).putString("us_phone", PHONE).commit();
    }

    /** The push service on the passenger's topic, as login and the phone-state grant start it; returns once it hears pushes. */
    void startPushes() throws Exception {
        EventBus.getDefault().postSticky(new SubcribeTopic(TOPIC));
        service = Robolectric.buildService(MqttService.class).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                push("{\"type\":\"12\",\"data\":{\"oid\":\"0\",\"sum\":\"0\"}}");
                return EventBus.getDefault().removeStickyEvent(PushTaxiInfo.class) != null;
            }
        });
    }

    /** Publishes a push on the passenger's topic, as the driver's app does. */
    void push(String json) throws Exception {
        driver.publish(TOPIC, json.getBytes("UTF-8"), 1, false);
    }

    /** An interval-car (type 5) order from the first start area to a point 2 km away; returns its id. */
    String submitOrder() throws Exception {
        return submitOrder("5");
    }

    String submitOrder(String type) throws Exception {
        JSONObject answer = new JSONObject(post("sectionpa/order/submitOrder", "p_id", uid, "type", type, "start", "Station",
                "start_lat", "38.4612", "start_lon", "106.1960", "end", "Airport", "end_lat", "38.4790", "end_lon", "106.1960"));
        return answer.getJSONObject("data").getString("or_id");
    }

    /** The driver record the waiting screen hands on ("date" of the order lookup). */
    String driverData(String orderId) throws Exception {
        return new JSONObject(post("sectionpa/order/listerorder", "oid", orderId, "way", "0")).getString("date");
    }

    String post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + "/xxx/index.php/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    void close() throws Exception {
        if (service != null) {
            service.destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
        driver.disconnect();
        broker.stopServer();
        backend.stop();
        System.clearProperty("dralelia.broker");
        System.clearProperty("dralelia.server");
    }

    /** Runs the main looper, 50 ms a turn, until the condition holds (background answers and pushes come in on it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
