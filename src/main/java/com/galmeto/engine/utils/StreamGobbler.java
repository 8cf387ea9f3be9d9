/*
 * Runs on its own thread and reads an input stream line by line until the stream ends. Each line
 * is logged with the shell tag, then passed to the List or the OnLineListener given at
 * construction. Each constructor sets only one of these two sinks, so a gobbler feeds one of them
 * and never both. Reading begins only after start() is called.
 */
package com.galmeto.engine.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 文件流处理线程，其中的流可能来自标准输入输出或标准错误。
 */
public class StreamGobbler extends Thread {

    /**
     * 称谓（伪）
     */
    private String shell = null;

    /**
     * 输出流读取者
     */
    private BufferedReader reader = null;

    /**
     * 记录器
     */
    private List<String> writer = null;

    /**
     * 监听器
     */
    private OnLineListener listener = null;

    /**
     * 构造
     * @param shell  称谓（伪），仅表明流之来源
     * @param stream 流，可能来自标准输入输出或标准错误
     * @param writer 记录器，若为null则仅输出；否则，还将写入
     */
    public StreamGobbler(final String shell,
            final InputStream stream, final List<String> writer) {
        this.shell = shell;
        this.reader = new BufferedReader(new InputStreamReader(stream));
        this.writer = writer;
    }

    /**
     * 构造
     * @param shell  称谓（伪），仅表明流之来源
     * @param stream 流，可能来自标准输入输出或标准错误
     * @param listener 监听器，若为null则仅输出；否则，还将调用
     */
    public StreamGobbler(final String shell,
            final InputStream stream, final OnLineListener listener) {
        this.shell = shell;
        this.reader = new BufferedReader(new InputStreamReader(stream));
        this.listener = listener;
    }

    /**{@inheritDoc} */
    @Override
    public void run() {
        try {
            String line = null;
            // readLine returns null only at end of stream, which ends the loop; a stream that
            // stays open keeps this thread blocked here.
            while (null != (line = reader.readLine())) {
                Debug.logOutput(String.format("[%s] %s", shell, line));
                if (null != writer) writer.add(line);
                if (null != listener) listener.onLine(line);
            }
        } catch (IOException ignore) {}
        // A read error ends the loop silently; the reader, and with it the wrapped stream, is
        // closed either way.
        try { reader.close(); } catch (IOException ignore) {}
    }

    /**
     * 监听器，被通知。
     */
    public interface OnLineListener {

        /**
         * 行实在之后
         * @param line 行
         */
        void onLine(String line);
    }
}
