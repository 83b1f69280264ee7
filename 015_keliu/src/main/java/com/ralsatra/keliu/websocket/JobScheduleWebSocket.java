/*
 * WebSocket endpoint at /recal/schedule/{scheduleType} that pushes job messages to subscribed
 * clients. Each connection gets its own instance, which stores its type and session and joins a
 * static set on open, then leaves it on close. The static sendInfo walks that set and sends to
 * each instance whose type matches. Messages from clients are only printed.
 */
package com.ralsatra.keliu.websocket;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralsatra.keliu.util.SpringContextUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.PathParam;
import javax.websocket.server.ServerEndpoint;

import org.springframework.stereotype.Component;

@ServerEndpoint("/recal/schedule/{scheduleType}")
@Component
public class JobScheduleWebSocket {

    // 需要接收的定时任务类型
    private String scheduleType;

    /**
     * A copy-on-write set lets sendInfo iterate a snapshot while other threads add or remove
     * connections.
     */
    private static CopyOnWriteArraySet<JobScheduleWebSocket> webSocketSet = new CopyOnWriteArraySet<>();

    // 与某个客户端的连接会话，需要通过它来给客户端发送数据
    private Session session;

    /**
     * 连接建立成功调用的方法
     */
    @OnOpen
    public void onOpen(Session session, @PathParam(value = "scheduleType") String scheduleType) {
        this.scheduleType = scheduleType;
        this.session = session;
        webSocketSet.add(this);
    }

    /**
     * 连接关闭调用的方法
     */
    @OnClose
    public void onClose() {
        webSocketSet.remove(this);
    }

    /**
     * 收到客户端消息后调用的方法
     *
     * @param message 客户端发送过来的消息
     */
    @OnMessage
    public void onMessage(String message, Session session) {

        System.out.println("收到消息：" + message);
    }

    /**
     * 发生错误时调用
     */
    @OnError
    public void onError(Session session, Throwable error) {
        System.out.println("发生错误");
        error.printStackTrace();
    }

    /**
     * 发送字符消息
     */
    public void sendMessage(String message) throws IOException {
        this.session.getBasicRemote().sendText(message);
    }

    /**
     * 发送对象消息
     */
    public void sendMessage(Object message) throws IOException {
        // The ObjectMapper is looked up by bean name on every call. sendInfo passes its message
        // typed as Object, so even a String lands here and goes out as JSON: "done" is sent as
        // "\"done\"".
        ObjectMapper objectMapper = (ObjectMapper) SpringContextUtils.getBean("objectMapper");
        String messageStr = objectMapper.writeValueAsString(message);
        sendMessage(messageStr);
    }

    /**
     * Sends the full stack trace as plain text. This overload is chosen only where the argument's
     * static type is Throwable.
     */
    public void sendMessage(Throwable message) throws IOException {
        StringWriter sw = new StringWriter();
        PrintWriter printStream = new PrintWriter(sw);
        message.printStackTrace(printStream);
        StringBuffer buffer = sw.getBuffer();
        sendMessage(buffer.toString());
    }

    public static void sendInfo(String scheduleType, Object message) {

        for (JobScheduleWebSocket item : webSocketSet) {
            try {
                if (item.isNeedSend(scheduleType)) {
                    // Only IOException is caught: a failed send to one client is dropped and the
                    // broadcast goes on. That session stays in the set until onClose runs.
                    item.sendMessage(message);
                }
            } catch (IOException ignored) {
            }
        }
    }

    public static void sendInfo(Object message) {
        // A null type matches every subscriber.
        sendInfo(null, message);
    }

    public boolean isNeedSend(String scheduleType) {
        // 当不需要区分定时任务类型时
        if (this.scheduleType == null || scheduleType == null) {
            return true;
        }

        // 需要区分定时任务类型
        if (this.scheduleType.equals(scheduleType)) {
            return true;
        } else {
            return false;
        }
    }
}
