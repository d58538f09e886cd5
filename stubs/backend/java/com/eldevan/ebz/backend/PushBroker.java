/*
 * Stand-in for the push service's side of the push client (com.telnevio.angelia): an MQTT broker (the
 * served moquette) on a loopback port that the setting "ebz.angelia.broker" points at, and the push
 * server's sending. The client (MqttConnection) subscribes to nothing itself: the push service's broker
 * puts each connected client on the topic "message", where a push is a JSON array of messages
 * ({"id","date","notification":{"title","alert","extras"}}), which AngeliaService shows and hands to the app.
 */
package com.eldevan.ebz.backend;

import io.moquette.broker.ClientDescriptor;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.subscriptions.ISubscriptionsDirectory;
import io.moquette.broker.subscriptions.Subscription;
import io.moquette.broker.subscriptions.Topic;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;

public class PushBroker {

    /** The topic the push client reads pushes from (AngeliaService). */
    static final String TOPIC = "message";

    private final Server server = new Server();
    private int sent;

    private PushBroker() {
    }

    /** Starts the broker on a free loopback port and points the push client's "ebz.angelia.broker" at it. */
    public static PushBroker startForApp() throws IOException {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(port));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        PushBroker broker = new PushBroker();
        broker.server.startServer(new MemoryConfig(props));
        System.setProperty("ebz.angelia.broker", "tcp://127.0.0.1:" + port);
        return broker;
    }

    /** How many clients are connected. */
    public int connectedClients() {
        return server.listConnectedClients().size();
    }

    /**
     * Pushes a notification to every connected client: puts each on the topic "message" (as the push
     * service's broker does for its clients) and publishes the message there.
     */
    public void pushNotification(String title, String alert, String extras) {
        ISubscriptionsDirectory subscriptions = subscriptions();
        for (ClientDescriptor client : server.listConnectedClients()) {
            subscriptions.add(new Subscription(client.getClientID(), new Topic(TOPIC), MqttQoS.AT_MOST_ONCE));
        }
        String payload = new Gson().toJson(Collections.singletonList(UserApi.map("id", "push" + (++sent),
                "date", System.currentTimeMillis(), "notification",
                UserApi.map("title", title, "alert", alert, "extras", extras))));
        server.internalPublish(MqttMessageBuilders.publish().topicName(TOPIC).retained(false)
                .qos(MqttQoS.AT_MOST_ONCE).payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(),
                "push-server");
    }

    /** The broker's subscriptions (moquette keeps them in its post office, with no call to add one). */
    private ISubscriptionsDirectory subscriptions() {
        try {
            Field dispatcher = Server.class.getDeclaredField("dispatcher");
            dispatcher.setAccessible(true);
            Object postOffice = dispatcher.get(server);
            Field subscriptions = postOffice.getClass().getDeclaredField("subscriptions");
            subscriptions.setAccessible(true);
            return (ISubscriptionsDirectory) subscriptions.get(postOffice);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("moquette's subscriptions are out of reach", e);
        }
    }

    public void stop() {
        System.clearProperty("ebz.angelia.broker");
        server.stopServer();
    }
}
