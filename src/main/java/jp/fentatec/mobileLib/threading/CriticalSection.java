/*
 * Reentrant lock built on a one-permit semaphore: Enter records the calling thread's id as owner
 * and counts nested entries, and Leave frees the permit once that count falls back to zero. Wait
 * and NotifyAll use the object's own monitor, not the semaphore.
 */
package jp.fentatec.mobileLib.threading;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

public class CriticalSection {
    Semaphore available = new Semaphore(1);
    AtomicLong enterThreadID = new AtomicLong();
    int enterCount = 0;

    public void Enter() {
        try {
            long thraedID = java.lang.Thread.currentThread().getId();
            // A thread that already owns the lock skips acquiring, so nested Enter calls from the
            // same thread do not block.
            if (enterThreadID.get() != thraedID) {
                available.acquire();
                enterThreadID.set(thraedID);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
            // 割り込まれても鍵を得るまで待つ
            available.acquireUninterruptibly();
            enterThreadID.set(java.lang.Thread.currentThread().getId());
        }
        ++enterCount;
    }

    public void Leave() {
        --enterCount;
        // Only the outermost Leave clears the owner and releases; for example, after two Enters
        // the first Leave leaves the count at 1 and the second frees the permit.
        if (enterCount == 0) {
            enterThreadID.set(0);
            available.release();
        }
    }

    public int GetEnterCount() {
        return enterCount;
    }

    public void SetEnterCount(int count) {
        enterCount = count;
    }

    public synchronized void Wait() {
        try {
            wait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void NotifyAll() {
        notifyAll();
    }

    native void onEnter(int value);

}
