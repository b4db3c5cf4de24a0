package r7;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Stand-in for the WebSocket client base class of com.zalrodor.toolbox.Socket (no registry serves
 * it): it hands on to OkHttp's WebSocket, with only the members that Socket calls and overrides.
 */
public abstract class d_2 {
    private final URI uri;
    private int connectTimeout;
    private int readTimeout;
    private int reconnectDelay = -1;
    private volatile boolean closed;
    private volatile WebSocket webSocket;

    public d_2(URI uri) {
        this.uri = uri;
    }

    public void setConnectTimeout(int milliseconds) {
        connectTimeout = milliseconds;
    }

    public void setReadTimeout(int milliseconds) {
        readTimeout = milliseconds;
    }

    public void enableAutomaticReconnection(long delayMilliseconds) {
        reconnectDelay = (int) delayMilliseconds;
    }

    public void connect() {
        // Timeouts left at zero reach OkHttp as zero, which OkHttp treats as no timeout rather
        // than as its own defaults.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        webSocket = client.newWebSocket(new Request.Builder().url(uri.toString()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                d_2.this.onOpen();
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                onTextReceived(text);
            }

            @Override
            public void onMessage(WebSocket socket, ByteString bytes) {
                onBinaryReceived(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, null);
                onCloseReceived();
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                onException(t instanceof Exception ? (Exception) t : new Exception(t));
                if (!closed && reconnectDelay >= 0) {
                    new Thread(() -> {
                        try {
                            Thread.sleep(reconnectDelay);
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (!closed) connect();
                    }).start();
                }
            }
        });
    }

    public void close() {
        closed = true;
        WebSocket socket = webSocket;
        if (socket != null) socket.close(1000, null);
    }

    public abstract void onOpen();

    public abstract void onTextReceived(String message);

    public abstract void onBinaryReceived(byte[] data);

    /**
     * This stub never calls the ping and pong handlers, since OkHttp answers pings itself and
     * reports neither to its listener.
     */
    public abstract void onPingReceived(byte[] data);

    public abstract void onPongReceived(byte[] data);

    public abstract void onException(Exception e);

    public abstract void onCloseReceived();
}
