/*
 * Runs Runnable and Callable tasks off the caller's thread on a lazily created singleton pool of
 * three HandlerThreads. A WeightedRoundRobin in which every worker has weight 1 picks the workers
 * in turn. Each call wraps the task in a CallbackTask, which records the calling thread's looper:
 * a HandlerThread caller's own looper, or the main looper otherwise. After the task ends, the
 * CallbackTask posts the completion or result callback back to that looper. Tasks queued on one
 * worker run one at a time on its thread. executeWithPriority instead runs a task on a new thread
 * with an Android process priority.
 */
package com.welvavan.framework.base.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.welvavan.framework.base.algorithm.WeightedItem;
import com.welvavan.framework.base.algorithm.WeightedRoundRobin;
import com.welvavan.framework.base.log.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步任务执行器
 */
public class AsyncTaskExecutor
{
    /** 线程数 */
    private static final int threadCount = 3;
    
    /** 工作者轮询调度 */
    private WeightedRoundRobin<WorkerHandler> workers = new WeightedRoundRobin<WorkerHandler>();

    /** 实例单例化 */
    private static class InstanceHolder
    {
        /**
         * The JVM's class initialization builds this on the first getInstance() call and creates
         * it only once, even across threads.
         */
        public static AsyncTaskExecutor instance = new AsyncTaskExecutor();
    }

    /**
     * 构造函数
     */
    private AsyncTaskExecutor()
    {
        // Each worker gets weight 1, so the max and the GCD are both 1 and next() returns the
        // workers in a fixed rotation 0, 1, 2, 0, ...
        for (int i = 0; i < threadCount; i++) {
            HandlerThread thread = new HandlerThread(String.format("async-task-%d", i));
            thread.setPriority(Thread.NORM_PRIORITY);
            thread.start();
            // HandlerThread.getLooper() waits until the started thread has prepared its looper, so
            // start() must come before it.
            Handler handler = new Handler(thread.getLooper());
            WorkerHandler workerHander= new WorkerHandler();
            workerHander.weight = 1;
            workerHander.handler = handler;
            workers.add(workerHander);
        }
    }

    /**
     * 获得实例对象
     */
    public static AsyncTaskExecutor getInstance()
    {
        return InstanceHolder.instance;
    }

    /**
     * 工作者句柄
     */
    private class WorkerHandler extends WeightedItem
    {
        /**
         * Bound to this worker's HandlerThread looper, so tasks posted here run on that thread.
         */
        Handler handler;
    }

    /**
     * 执行异步任务
     */
    public <T> void execute(Runnable runnable)
    {
        executeWithCallback(runnable, null);
    }

    /**
     * 执行延时异步任务
     */
    public <T> void executeDelayed(Runnable runnable, long delayMills)
    {
        executeWithCallbackDelayed(runnable, null, delayMills);
    }

    /**
     * 执行异步任务
     */
    public <T> void executeWithCallback(Runnable runnable, CompletionCallback completionCb)
    {
        // next() cannot return null here because every weight is 1. The CallbackTask is built now,
        // on the caller's thread, so it captures the caller's looper for the callback.
        Handler handler = workers.next().handler;
        handler.post(new CallbackTask<T>(runnable, completionCb));
    }

    /**
     * 执行延时异步任务
     */
    public <T> void executeWithCallbackDelayed(Runnable runnable, CompletionCallback completionCb, long delayMills)
    {
        Handler handler = workers.next().handler;
        // The delay is in milliseconds from this call, and the worker is chosen now rather than
        // when the task runs.
        handler.postDelayed(new CallbackTask<T>(runnable,completionCb), delayMills);
    }

    /**
     * 提交异步任务
     */
    public <T> void submit(Callable<T> callable)
    {
        submitWithCallback(callable, null);
    }

    /**
     * 提交延时异步任务
     */
    public <T> void submitDelayed(Callable<T> callable, long delayMills)
    {
        submitWithCallbackDelayed(callable, null, delayMills);
    }

    /**
     * 提交异步任务
     */
    public <T> void submitWithCallback(Callable<T> callable, ResultCallback<T> resultCb)
    {
        Handler handler = workers.next().handler;
        handler.post(new CallbackTask<T>(callable, resultCb));
    }

    /**
     * 提交延时异步任务
     */
    public <T> void submitWithCallbackDelayed(Callable<T> callable, ResultCallback<T> resultCb, long delayMills)
    {
        Handler handler = workers.next().handler;
        handler.postDelayed(new CallbackTask<T>(callable, resultCb), delayMills);
    }

    /**
     * 针对异步任务执行优先级
     */
    public <T> void executeWithPriority(Runnable runnable, int priority)
    {
        // Clamps to the range -19 to 19: 25 becomes 19 and -30 becomes -19, while values inside
        // the range pass through unchanged.
        if (priority >= 19) {
            priority = Math.min(priority, 19);
        }

        if (priority <= -19) {
            priority = Math.max(priority, -19);
        }

        // Every call makes a new executor and thread, separate from the round-robin workers, and
        // has no callback. The executor is shut down once its one task has run, so its thread ends.
        ThreadFactory factory = new PriorityThreadFactory(priority);
        ExecutorService executorService = Executors.newSingleThreadExecutor(factory);
        executorService.execute(runnable);
        executorService.shutdown();
    }

    /**
     * 优先级线程工厂类
     */
    public class PriorityThreadFactory implements ThreadFactory
    {
        private final int priority;
        private final ThreadNameProvider nameProvider;

        /**
         * 构造函数
         */
        public PriorityThreadFactory(int priority)
        {
            this(priority, null);
        }

        /**
         * 构造函数
         */
        public PriorityThreadFactory(int priority, ThreadNameProvider nameProvider)
        {
            this.priority = priority;
            this.nameProvider = nameProvider;
        }

        /**
         * @see java.util.concurrent.ThreadFactory#newThread(java.lang.Runnable)
         */
        @Override
        public Thread newThread(final Runnable task)
        {
            Runnable wrapper = new Runnable()
            {
                @Override
                public void run()
                {
                    try {
                        // Process.setThreadPriority applies to the calling thread, so it has to
                        // run inside the new thread. If it fails, the task still runs with the
                        // thread's inherited priority.
                        Process.setThreadPriority(priority);
                    } catch (Throwable t) {
                        // ingore
                    }
                    task.run();
                }
            };
            // Without a name provider, as when executeWithPriority builds the factory, the name
            // carries elapsedRealtime in milliseconds.
            return new Thread(wrapper, nameProvider != null ? nameProvider.getName()
                    : String.format("asyn-task-%d", SystemClock.elapsedRealtime()));
        }
    }

    /**
     * 线程名提供者
     */
    public interface ThreadNameProvider
    {
        /**
         * Called once for each thread created by a PriorityThreadFactory that was given a
         * provider.
         */
        public String getName();
    }

    /**
     * 结果回调
     */
    public static interface ResultCallback<T>
    {
        public void onResult(T result);
    }

    /**
     * 完成回调
     */
    public static interface CompletionCallback
    {
        public void onComplete();
    }

    /**
     * 回调任务
     */
    private static class CallbackTask<V> implements Runnable
    {
        private Thread creatingThread;
        private Handler handler;
        private Runnable runnable;
        private CompletionCallback completionCallback;
        private Callable<V> callable;
        private ResultCallback resultCallback;

        /**
         * 构造函数
         */
        private CallbackTask(Runnable runnable)
        {
            this.creatingThread = Thread.currentThread();
            this.runnable = runnable;

            Looper looper = creatingThread instanceof HandlerThread
                    ? ((HandlerThread)creatingThread).getLooper() : Looper.getMainLooper();
            this.handler = new Handler(looper);
        }

        /**
         * 构造函数
         */
        private CallbackTask(Runnable runnable, CompletionCallback completionCallback)
        {
            this.creatingThread = Thread.currentThread();
            this.runnable = runnable;
            this.completionCallback = completionCallback;

            // A task submitted from a worker or any other HandlerThread reports back on that
            // thread. Any other caller, including the main thread or a plain Java thread, gets its
            // callback on the main thread.
            Looper looper = creatingThread instanceof HandlerThread
                    ? ((HandlerThread)creatingThread).getLooper() : Looper.getMainLooper();
            this.handler = new Handler(looper);
        }

        /**
         * 构造函数
         */
        private CallbackTask(Callable<V> callable)
        {
            this.creatingThread = Thread.currentThread();
            this.callable = callable;

            Looper looper = creatingThread instanceof HandlerThread
                    ? ((HandlerThread)creatingThread).getLooper() : Looper.getMainLooper();
            this.handler = new Handler(looper);
        }

        /**
         * 构造函数
         */
        private CallbackTask(Callable<V> callable, ResultCallback<V> resultCallback)
        {
            this.creatingThread = Thread.currentThread();
            this.callable = callable;
            this.resultCallback = resultCallback;
            Looper looper = creatingThread instanceof HandlerThread
                    ? ((HandlerThread)creatingThread).getLooper() : Looper.getMainLooper();
            this.handler = new Handler(looper);
        }

        /**
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run()
        {
            // Reached only when a null task was passed in. The exception is thrown on the worker's
            // thread, and no callback is posted.
            if (this.runnable == null && this.callable == null) {
                throw new IllegalArgumentException("runnable cannot be null,Fix it plz.........");
            }

            if (this.callable != null) {
                V result = null;
                try {
                    // If call() throws an Exception, it is logged and the callback still receives
                    // null, so a null result can mean either failure or a genuine null.
                    result = callable.call();
                } catch (Exception ex) {
                    Logger.error(this, "execute task<Callable> error, error %s", ex);
                }
                final V callResult = result;

                // Posted even when there is no callback. The null check runs later on the caller's
                // looper, where onResult is delivered.
                this.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (resultCallback != null) {
                            resultCallback.onResult(callResult);
                        }
                    }
                });
            }

            if (this.runnable != null) {
                try {
                    // Only Exception is caught here; an Error escapes before the completion
                    // callback is posted.
                    this.runnable.run();
                } catch (Exception ex) {
                    Logger.error(this, "execute task<Runnable> error, error %s", ex);
                }

                // onComplete fires after the run ends, whether the run finished normally or threw
                // an Exception.
                this.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (completionCallback != null) {
                            completionCallback.onComplete();
                        }
                    }
                });
            }
        }
    }
}
