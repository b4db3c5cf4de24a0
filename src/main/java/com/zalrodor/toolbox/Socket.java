/*
 * Opens a superclass connection to a fixed base URL followed by a tracking key and reports state
 * and incoming JSON to one SocketEventListener. connect(listener) must run before events arrive,
 * because every reporting callback uses the stored listener. The listener sees connected true with
 * null data on open, true with a parsed object per text message, and false with null on an error
 * or close.
 */
package com.zalrodor.toolbox;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import r7.d_2;

public class Socket extends d_2 {

    private static final String SOCKET_TRACKING_URL = "wss://pubsub.gateway.example/pg/";
    private SocketEventListener listener;
    private String trackingKey;

    public Socket(String trackingKey) throws URISyntaxException {
        super(new URI(SOCKET_TRACKING_URL + trackingKey));
        this.trackingKey = trackingKey;
    }

    public void connect(SocketEventListener listener) {
        this.listener = listener;
        setConnectTimeout(10000);
        setReadTimeout(60000);
        enableAutomaticReconnection(5000);
        connect();
    }

    public void close() {
        // The superclass close runs on a newly started thread, so this call returns without
        // waiting for it.
        new Thread(() -> super.close()).start();
    }

    public String getTrackingKey() {
        return trackingKey;
    }

    @Override
    public void onTextReceived(String s) {
        try {
            // Text that is not valid JSON is only printed as a stack trace, and the listener is
            // not called.
            listener.onEventReceive(this, true, new JSONObject(s));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBinaryReceived(byte[] bytes) {

    }

    @Override
    public void onPingReceived(byte[] bytes) {

    }

    @Override
    public void onPongReceived(byte[] bytes) {

    }

    @Override
    public void onException(Exception e) {
        Log.i("TAG", "onException: " + e.getMessage());
        listener.onEventReceive(this, false, null);
    }

    @Override
    public void onCloseReceived() {
        listener.onEventReceive(this, false, null);
    }

    @Override
    public void onOpen() {
        listener.onEventReceive(this, true, null);
    }

    public interface SocketEventListener {
        void onEventReceive(Socket socket, boolean connected, JSONObject data);
    }

}
