/*
 * Runnable that disconnects the HttpURLConnection it was given, through IoUtils.disconnect, when
 * run; it can be passed to TimeoutTrigger.schedule.
 */
package app.timeout;

import java.net.HttpURLConnection;

import util.IoUtils;

/** HTTP 连接关闭任务 */
public class HttpCloseTask implements Runnable {

    private final HttpURLConnection connection;

    public HttpCloseTask(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        IoUtils.disconnect(connection);
    }
}
