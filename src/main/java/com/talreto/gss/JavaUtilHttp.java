/*
 * Runs one HTTP request at a time on a background thread and reports the outcome through
 * JavaUtilEvent. connect cancels any running HttpThread on the single shared instance, then starts
 * a new one, which sends GET when there is no body or POST with the body as
 * application/octet-stream. A 200 reply is read in full and pushes the response code, the data and
 * a finish event; other codes push the code and an error; exceptions push only an error. canceled_
 * stops some of these pushes once cancel has run.
 */
package com.talreto.gss;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class JavaUtilHttp {
    private static final String TAG = JavaUtilHttp.class.getSimpleName();

    private static JavaUtilHttp instance_ = new JavaUtilHttp();

    public static JavaUtilHttp getInstance() {
        return instance_;
    }

    /**
     * Set only by connect and nulled only by cancel, so it stays set after a request ends on its
     * own.
     */
    private HttpThread http_thread_;

    private JavaUtilHttp() {}

    public void connect(String url, byte[] post_data, int timeout_time) {
        // Cancel comes first so the older thread's connection is dropped before a new thread
        // starts. That older thread pushes no more events into the shared queue.
        cancel();
        http_thread_ = new HttpThread(url, post_data, timeout_time);
        http_thread_.start();
    }

    public void cancel() {
        if (http_thread_ != null) {
            http_thread_.cancel();
            http_thread_ = null;
        }
    }

    private static class HttpThread extends Thread {
        private final int CONNECT_TIME_OUT_MS;
        private final int READ_TIME_OUT_MS;
        private final byte[] post_data_;
        private final String url_;

        private HttpURLConnection http_con_;
        /**
         * volatile so run, on its own thread, sees a cancel made from the caller's thread.
         */
        private volatile boolean canceled_ = false;

        public HttpThread(String url, byte[] post_data, int timeout_time) {
            // timeout_time is in seconds and serves as both the connect and the read timeout: 10
            // becomes 10000 ms for each.
            CONNECT_TIME_OUT_MS = READ_TIME_OUT_MS = timeout_time*1000;
            url_ = url;
            http_con_ = null;
            // The body is copied so the caller may reuse its array while the request runs; null
            // selects GET in run.
            if (post_data != null) {
                post_data_ = new byte[post_data.length];
                System.arraycopy(post_data, 0, post_data_, 0, post_data_.length);
            } else {
                post_data_ = null;
            }
        }

        /**
         * This marks the request as canceled, so run pushes no more events, then disconnects and
         * waits up to 100 ms for run to finish. It does not disconnect if the connection is not
         * yet open or has already been released.
         */
        synchronized public void cancel() {
            canceled_ = true;
            if (http_con_ != null) {
                http_con_.disconnect();
                try {
                    // join returns after at most 100 ms even if run is still busy, so the caller
                    // never blocks longer; the thread may keep running after that.
                    join(100);
                } catch (InterruptedException e) {
                }
                http_con_ = null;
            }
        }

        @Override
        public void run() {
        	http_con_ = null;
        	OutputStream out = null;
            InputStream in = null;
            try {
                URL url = new URL(url_);
                http_con_ = (HttpURLConnection) url.openConnection();
                http_con_.setConnectTimeout(CONNECT_TIME_OUT_MS);
                http_con_.setReadTimeout(READ_TIME_OUT_MS);
                JavaUtil.trace(TAG, "URL:" + url_);
                if (post_data_ == null) {
                    JavaUtil.trace(TAG, "Request Method:GET");
                    http_con_.setRequestMethod("GET");
                    http_con_.setDoOutput(false);
                    http_con_.setDoInput(true);
                } else {
                    JavaUtil.trace(TAG, "Request Method:POST");
                    http_con_.setRequestMethod("POST");
                    // Writing the body through getOutputStream opens the connection, so the later
                    // connect call is then ignored.
                    http_con_.setRequestProperty("Content-Length", Integer.toString(post_data_.length));
                    http_con_.setRequestProperty("content-type", "application/octet-stream");
                    http_con_.setDoOutput(true);
                    http_con_.setDoInput(true);
                    out = http_con_.getOutputStream();
                    out.write(post_data_);
                    out.flush();
                    out.close();
                    out = null;
                }

                http_con_.connect();
                int responce_code = http_con_.getResponseCode();
                int content_length = http_con_.getContentLength();
                // canceled_ is tested here, after the blocking getResponseCode and before the
                // first push, and not again in the success path below.
                if (canceled_) return;
                JavaUtilEvent.pushHttpResponce(responce_code);
                JavaUtil.trace(TAG, "Responce Code:" + responce_code);
                JavaUtil.trace(TAG, "Content Encoding:" + http_con_.getContentEncoding());
                JavaUtil.trace(TAG, "Content Type:" + http_con_.getContentType());
                JavaUtil.trace(TAG, "Content Length:" + content_length);
                // Only 200 counts as success; any other code, such as 204, pushes an error
                // carrying the code and Content-Length.
                if (responce_code == HttpURLConnection.HTTP_OK) {
                    int checkSize = 0;
                    ByteArrayOutputStream read = new ByteArrayOutputStream();
                    in = http_con_.getInputStream();
                    byte[] buff = new byte[4096];
                    while (true) {
                        int size = in.read(buff, 0, buff.length);
                        // At end of stream the total is checked against a positive Content-Length:
                        // 1000 declared and 1000 read pushes the data and finish, 900 read pushes
                        // a DataSize error; a missing length (-1) or 0 skips the check.
                        if (size == -1) {
                            // Content-Lengthがある場合は受信サイズと一致するか確認する
                            if (content_length > 0) {
                                JavaUtil.trace(TAG, "Receive data:" + read.toByteArray());
                                if (checkSize == content_length) {
                                    JavaUtilEvent.pushHttpReceiveData(read.toByteArray());
                                    JavaUtilEvent.pushHttpFinish();
                                }else {
                                    JavaUtilEvent.pushHttpError("DataSize", "通信エラーが発生しました。");
                                }
                            }
                            else {
                                JavaUtilEvent.pushHttpReceiveData(read.toByteArray());
                                JavaUtilEvent.pushHttpFinish();
                            }
                            break;
                        }
                        read.write(buff, 0, size);
                        checkSize += size;
                    }
                }  else {
                    JavaUtilEvent.pushHttpError(String.format("%d", responce_code), String.format("通信エラーが発生しました。\n(responce code:%d, length=%d)", responce_code, content_length));
                }


            } catch (UnknownHostException e) {
                e.printStackTrace();
                if (canceled_) return;
                // isNetworkActive needs JavaUtil.create to have run; a result of 0 gives a
                // separate tag from a DNS failure on a live network.
                if(JavaUtil.isNetworkActive() == 0){
                    JavaUtilEvent.pushHttpError("UnknownHost-NotNetWorkActive", "通信エラーが発生しました。");
                }else{
                    JavaUtilEvent.pushHttpError("UnknownHost", "通信エラーが発生しました。");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure, including an I/O error that a disconnect from cancel may
                // cause, is reported as etc. unless canceled_ is set.
                if (canceled_) return;
                JavaUtilEvent.pushHttpError("etc.", "通信エラーが発生しました。");
            } finally {
                // Releases the connection whichever path run took; cancel may already have
                // disconnected and nulled it.
                if (http_con_ != null) {
                    http_con_.disconnect();
                    http_con_ = null;
                }
                if (out != null) {
                	try {
                	    out.close();
                	} catch (Exception e) {
                	}
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }
}
