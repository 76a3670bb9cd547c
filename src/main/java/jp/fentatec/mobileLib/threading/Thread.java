/*
 * Runs native code on its own Java thread. Constructing a Thread starts a platform thread at once,
 * and that thread calls NativeRun with the given argument. Static helpers sleep or return the
 * current thread's id.
 */
package jp.fentatec.mobileLib.threading;

import jp.fentatec.mobileLib.log.FentatecLog;

public class Thread {
    public Thread(final long arg) {
        java.lang.Thread thread = new java.lang.Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        NativeRun(arg);
                    }
                }

        );
        thread.start();
    }

    static public void Sleep(long mill) {
        try {
            java.lang.Thread.sleep(mill);
        } catch (InterruptedException e) {
            FentatecLog.e("SmartEngine", "Thread.Sleep\u306b\u5931\u6557");
        }
    }

    static public long GetCurrentThreadId() {
        return java.lang.Thread.currentThread().getId();
    }

    native void NativeRun(long arg);
}
