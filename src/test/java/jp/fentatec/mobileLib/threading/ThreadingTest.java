/*
 * Tests CriticalSection's reentrant lock, its Wait and NotifyAll pair, and Thread's native run
 * hook and Sleep, using plain java.lang.Thread workers and the NativeEngine record. Each test uses
 * latches with timeouts, so a thread that never gets in fails the test instead of hanging it.
 */
package jp.fentatec.mobileLib.threading;

import static jp.fentatec.mobileLibEx.NativeEngine.await;
import static jp.fentatec.mobileLibEx.NativeEngine.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.fentatec.mobileLibEx.AppTestCase;

import org.junit.Test;

public class ThreadingTest extends AppTestCase {
    @Test
    public void criticalSectionIsReentrantAndBlocksAnotherThread() throws Exception {
        CriticalSection section = new CriticalSection();
        // The same thread enters twice without blocking, so the count reaches 2.
        section.Enter();
        section.Enter();
        assertEquals(2, section.GetEnterCount());

        // An interrupt while waiting in Enter does not let the thread in either.
        CountDownLatch entered = new CountDownLatch(2);
        // Each worker counts down only after Enter returns, so the latch count shows how many have
        // got in.
        Runnable enterAndLeave = () -> {
            section.Enter();
            entered.countDown();
            section.Leave();
        };
        java.lang.Thread other = new java.lang.Thread(enterAndLeave);
        java.lang.Thread interrupted = new java.lang.Thread(enterAndLeave);
        other.start();
        interrupted.start();
        interrupted.interrupt();
        // One Leave still leaves one hold, so 200 ms later neither worker has counted down and the
        // count stays 2.
        section.Leave();
        sleep(200);
        assertEquals(2, entered.getCount());
        // The second Leave frees the section, and both workers, the interrupted one included,
        // enter in turn within the 5 s limit.
        section.Leave();
        assertTrue(entered.await(5, TimeUnit.SECONDS));
        other.join();
        interrupted.join();
        // Every worker paired its Enter with a Leave, so the count falls back to 0.
        assertEquals(0, section.GetEnterCount());
    }

    @Test
    public void waitReturnsOnNotifyAll() throws Exception {
        CriticalSection section = new CriticalSection();
        CountDownLatch woken = new CountDownLatch(1);
        java.lang.Thread waiter = new java.lang.Thread(() -> {
            section.Wait();
            woken.countDown();
        });
        waiter.start();
        // The 200 ms timeout returning false shows the waiter is still blocked before NotifyAll.
        assertFalse(woken.await(200, TimeUnit.MILLISECONDS));
        section.NotifyAll();
        assertTrue(woken.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void nativeRunRunsOnANewThread() {
        long main = Thread.GetCurrentThreadId();
        // GetCurrentThreadId matches the Java id of the calling thread.
        assertEquals(java.lang.Thread.currentThread().getId(), main);
        // Constructing with 77 leads to NativeRun(77, ...), which the shadow records together with
        // the running thread's name.
        new Thread(77);
        String call = await("NativeRun(77, ");
        // The recorded name differs from the test thread's, so NativeRun ran on another thread.
        assertNotEquals("NativeRun(77, " + java.lang.Thread.currentThread().getName() + ")", call);
        long start = System.nanoTime();
        Thread.Sleep(50);
        // 50 ms is 50_000_000 ns.
        assertTrue(System.nanoTime() - start >= 50_000_000L);
    }
}
