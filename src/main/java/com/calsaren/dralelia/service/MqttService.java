/*
 * Keeps one process-wide MQTT connection, subscribes it to a shared set of topics and passes each
 * push on to the rest of the app. onCreate fills the topic set from the stored phone and city,
 * then connect builds the static client. connectComplete subscribes every topic on the first
 * connection and after each automatic reconnect, and SubcribeTopic events add topics later.
 * messageArrived hands the payload to the main looper, where handlePush sends it on under the
 * static order gate that enableRequest and disableReques set from other screens.
 */
package com.calsaren.dralelia.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dralelia.android.R;
import com.dralelia.android.activity.ChatDatabaseHelper;
import com.dralelia.android.application.MyApplication;
import com.dralelia.model.entity.ChatMessageEvent;
import com.dralelia.model.entity.DriverCancleOrderEvent;
import com.dralelia.model.entity.DriverCashInfoEvent;
import com.dralelia.model.entity.DriverInfoEvent;
import com.dralelia.model.entity.DriverReachEvent;
import com.dralelia.model.entity.OrderPickEvent;
import com.dralelia.model.entity.PushTaxiInfo;
import com.dralelia.model.entity.SubcribeTopic;
import com.dralelia.model.parse.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Push service: an MQTT client of the broker in "dralelia.broker" (unset, it doesn't connect) that
 * turns each push (a JSON object whose "type" names its kind) into an event on the main thread.
 */
public class MqttService extends Service {
    /**
     * Lets only one type "10" push through per enableRequest: handlePush clears it after posting
     * DriverInfoEvent, and enableRequest sets it again.
     */
    public static boolean requireBroadcast = true;

    /**
     * Static and insertion-ordered, so topics outlive a service instance and are resubscribed in
     * the order they were added, with duplicates collapsed. The set is its own lock, because the
     * MQTT callback thread copies it while the main thread adds to it.
     */
    private static final Set<String> topics = new LinkedHashSet<>();
    /**
     * Static, so connect sees an existing client and does not build a second one; onDestroy clears
     * it so a later instance can connect again.
     */
    private static MqttAsyncClient client;
    /**
     * While false, handlePush drops every push except types 200, 12 and 15 once the broadcast has
     * gone out.
     */
    private static boolean requesting;
    /**
     * A push whose or_id differs from this is dropped. A push with no or_id passes, and so does
     * any push while this is null.
     */
    private static String orderId;

    private Handler handler;

    /**
     * Only asks the system to start the service: the first call runs onCreate, and later calls
     * reach only onStartCommand.
     */
    public static void actionStart(Context context) {
        context.startService(new Intent(context, MqttService.class));
    }

    /**
     * Publishes at QoS 1 without the retained flag. While there is no connected client the message
     * is dropped silently, and a failed publish is only printed.
     */
    public static void sendMessage(String topic, String payload) {
        try {
            if (client != null && client.isConnected()) {
                client.publish(topic, payload.getBytes("UTF-8"), 1, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns on the order pushes; a null orderId keeps the order enabled before.
     */
    public static void enableRequest(String orderId) {
        if (orderId != null) {
            MqttService.orderId = orderId;
        }
        // Both flags are set on every call, so calling again rearms the single DriverInfoEvent.
        requesting = true;
        requireBroadcast = true;
    }

    /**
     * Leaves orderId in place, so a later enableRequest(null) filters on the same order again.
     */
    public static void disableReques() {
        requesting = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Pushes arrive on the MQTT client's thread; this handler moves them to the main thread,
        // where the broadcast and EventBus posts run.
        handler = new Handler(Looper.getMainLooper());
        // Registration lets other code add topics through SubcribeTopic events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        // the topics the stored state gives: the logged-in passenger's, and the city's once it is known
        String phone = getSharedPreferences("user_id", MODE_PRIVATE).getString("us_phone", null);
        synchronized (topics) {
            if (phone != null) {
                topics.add("$taxi.example/passenger/" + phone);
            }
            if (MyApplication.cityAdCode != 0) {
                topics.add("$topics.example//city/" + MyApplication.cityAdCode);
            }
        }
        // Connects only if no client exists yet; the topics gathered above are subscribed when the
        // connection completes, not here.
        connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate a killed service, which runs onCreate again and
        // so reconnects.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        try {
            if (client != null) {
                client.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the static reference lets connect build a new client when the service is
        // created again.
        client = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe
    public void onSubcribeTopic(SubcribeTopic event) {
        // The topic is recorded first, so it is subscribed after every reconnect even when the
        // subscribe below is skipped for lack of a connection.
        synchronized (topics) {
            topics.add(event.getTopic());
        }
        try {
            if (client != null && client.isConnected()) {
                client.subscribe(event.getTopic(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connect() {
        String broker = System.getProperty("dralelia.broker");
        // With no broker property the service runs unconnected, and publishing and subscribing are
        // then skipped.
        if (broker == null || client != null) {
            return;
        }
        try {
            client = new MqttAsyncClient(broker, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    String[] names;
                    // The set is copied under its lock and subscribed outside it, so a concurrent
                    // add cannot disturb the loop.
                    synchronized (topics) {
                        names = topics.toArray(new String[0]);
                    }
                    try {
                        // One failed subscribe ends the loop, and the remaining topics wait for
                        // the next connectComplete.
                        for (String name : names) {
                            client.subscribe(name, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    final String text = new String(message.getPayload(), "UTF-8");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handlePush(text);
                        }
                    });
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // Automatic reconnect with a clean session means the broker keeps no subscriptions
            // between connections, which is why connectComplete subscribes every topic each time.
            options.setAutomaticReconnect(true);
            options.setCleanSession(true);
            client.connect(options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, with orderId "7", a type 13 push with or_id "8" is still broadcast but posts no
     * DriverReachEvent; with or_id absent it posts one.
     */
    private void handlePush(String text) {
        ResponseParser parser = ResponseParser.getInstance();
        String type = parser.getValue(text, "type");
        if ("200".equals(type)) {
            storeChat(text);
            EventBus.getDefault().post(new ChatMessageEvent());
            return;
        }
        Intent broadcast = new Intent("android.intent.category.MessageReceiver");
        broadcast.putExtra("android.intent.message.me", text);
        sendBroadcast(broadcast);

        String pushOrder = parser.getValue(text, "or_id");
        if ("12".equals(type)) {
            String data = parser.getData(text);
            // Sticky, so a subscriber that registers after the push still gets the latest
            // PushTaxiInfo.
            EventBus.getDefault().postSticky(new PushTaxiInfo(parser.getValue(data, "oid"), parser.getValue(data, "sum")));
        } else if ("15".equals(type)) {
            EventBus.getDefault().post(new DriverCashInfoEvent());
        } else if (!requesting || (orderId != null && pushOrder != null && !orderId.equals(pushOrder))) {
            return;
        } else if ("10".equals(type)) {
            if (requireBroadcast) {
                requireBroadcast = false;
                EventBus.getDefault().post(new DriverInfoEvent(text));
            }
        } else if ("11".equals(type)) {
            // With no subscriber for OrderPickEvent, MainActivity is opened instead and given the
            // push's date value as driver. NEW_TASK is needed to start an activity from a service,
            // and SINGLE_TOP with CLEAR_TOP reuses a running instance.
            if (EventBus.getDefault().hasSubscriberForEvent(OrderPickEvent.class)) {
                EventBus.getDefault().post(new OrderPickEvent(text));
            } else {
                Intent intent = new Intent().setClassName(this, "com.dralelia.android.fragment.MainActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("status", getString(R.string.pushType11));
                intent.putExtra("driver", parser.getValue(text, "date"));
                startActivity(intent);
            }
        } else if ("13".equals(type)) {
            EventBus.getDefault().post(new DriverReachEvent(true));
        } else if ("14".equals(type)) {
            EventBus.getDefault().post(new DriverCancleOrderEvent(text));
        }
    }

    /**
     * Stores an incoming chat message as ChatActivity stores its own (type "receive", time of
     * arrival).
     */
    private void storeChat(String text) {
        ResponseParser parser = ResponseParser.getInstance();
        ContentValues values = new ContentValues();
        // The time is when the push arrived on this device, to the minute, in the default zone.
        values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        values.put("type", "receive");
        values.put("content", parser.getValue(text, "content"));
        // With no stored phone, the row gets an empty p_phone.
        values.put("p_phone", getSharedPreferences("user_id", MODE_PRIVATE).getString("us_phone", ""));
        values.put("d_phone", parser.getValue(text, "d_phone"));
        ChatDatabaseHelper helper = new ChatDatabaseHelper(this);
        helper.getReadableDatabase().insert("chat", null, values);
        helper.close();
    }
}
