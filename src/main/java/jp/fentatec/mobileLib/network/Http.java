/*
 * Performs one HTTP request per call on a new background thread and reports the outcome to native
 * code through OnNativeFailure or OnNativeSuccess, handing back the caller's arg unchanged.
 * Without POST keys the connection keeps HttpURLConnection's default GET; with keys, each pair is
 * written to the body as a line "key=value". URL parsing, opening, writing the body, connecting
 * and reading each report their exception text as a failure and end the thread before later stages
 * run.
 */
package jp.fentatec.mobileLib.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 通常のHttpコネクション
 *
 */
public class Http {

    /**
     * HTTPリクエストを発行する。
     * @param url URL
     * @param postParamKeys POSTするパラメータのキー
     * @param postParams POSTするパラメータの値
     * @param arg mmr側引数
     */
    public void Request(final String url, final String[] postParamKeys, final String[] postParams, final long arg) {
        (new Thread(new Runnable() {
            // run executes on the new thread, so both native callbacks are invoked off the
            // caller's thread.
            @Override
            public void run() {
                // URLを解析する。
                URL urlObject;
                try {
                    urlObject = new URL(url);
                } catch (MalformedURLException e) {
                    OnNativeFailure(e.toString(), arg);
                    return;
                }

                // URLに接続してみる。
                HttpURLConnection http;
                try {
                    http = (HttpURLConnection) urlObject.openConnection();
                } catch (IOException e) {
                    OnNativeFailure(e.toString(), arg);
                    return;
                }

                // POSTデータの作成要求があれば。
                if (postParamKeys != null) {

                    // POSTデータを作成する。
                    try {
                        // setRequestMethod throws ProtocolException, caught by the outer catch
                        // below, and must run before the connection is established.
                        http.setRequestMethod("POST");
                        // setDoOutput(true) is needed before getOutputStream, which opens the
                        // request body.
                        http.setDoOutput(true);

                        OutputStreamWriter osw;
                        try {
                            osw = new OutputStreamWriter(http.getOutputStream());
                            // postParams must hold at least as many entries as postParamKeys; for
                            // keys {"a","b"} and values {"1","2"} the body is "a=1\nb=2\n", with
                            // no URL encoding applied.
                            for (int i = 0; i < postParamKeys.length; i++) {
                                osw.write(String.format("%s=%s\n", postParamKeys[i], postParams[i]));
                            }
                            // The body is flushed and closed before connect and reading, so the
                            // whole body is sent before the response is read.
                            osw.flush();
                            osw.close();
                        } catch (IOException e) {
                            OnNativeFailure(e.toString(), arg);
                            return;
                        }
                    } catch (ProtocolException e) {
                        OnNativeFailure(e.toString(), arg);
                        return;
                    }
                }

                // 接続を確立する。
                try {
                    // For a POST, getOutputStream has already connected, and this connect call has
                    // no further effect.
                    http.connect();
                } catch (IOException e) {
                    OnNativeFailure(e.toString(), arg);
                    return;
                }

                // データ取得を試す
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()));
                    {
                        // The body length is not known in advance, so bytes are read one at a time
                        // until read returns -1 and collected in a growable list.
                        InputStream is = http.getInputStream();
                        ArrayList<Byte> bytes = new ArrayList<Byte>();
                        while(true) {
                            int data = is.read();
                            if(data==-1) {
                                break;
                            } else {
                                bytes.add((byte)data);
                            }
                        }
                        // Copies the boxed list into a primitive array, the form passed to native
                        // code.
                        byte[] dataRaw = new byte[bytes.size()];
                        for(int i=0; i<bytes.size(); i++) {
                            dataRaw[i] = bytes.get(i).byteValue();
                        }
                        // The string is decoded as UTF-8 while the raw bytes are passed too, so
                        // binary bodies reach native code intact; dataSize always equals
                        // dataRaw.length.
                        String receiveData = new String(dataRaw, "UTF-8");
                        OnNativeSuccess(receiveData, dataRaw, dataRaw.length, arg);
                    }
                    reader.close();
                    http.disconnect();
                } catch (IOException e) {
                    // The connection is released before the failure is reported.
                    http.disconnect();
                    OnNativeFailure(e.toString(), arg);
                    return;
                }

            }
        })).start();
    }

    /**
     * 失敗を通知する。
     * @param error エラー文字列
     * @param msgPtr mmr側引数
     */
    native void OnNativeFailure(String error, long msgPtr);

    /**
     * 成功を通知する。
     * @param dataString データを表す文字列
     * @param dataRaw データそのもの
     * @param dataSize データのバイトサイズ
     * @param msgPtr mmr側引数
     */
    native void OnNativeSuccess(String dataString, byte[] dataRaw, int dataSize, long msgPtr);
}
