/*
 * Runs posted Runnables on a dedicated looper thread, with two independent instances, a task
 * center and a business center, each reached through a static getter. The constructor starts the
 * thread, which prepares a Looper, builds the Handler, releases a latch and then loops; post waits
 * on that latch so nothing is sent before the handler exists.
 */
package com.lannezo.robot.phone.util.face;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.CrashHandler;
import com.lannezo.robot.utils.Log;

/**
 * 表情显示线程调度中心
 */
public class FaceShowThreadCenter {

	public enum MessageTypeID {		
		/**
		 * Its id is sent as the message what code; the handler matches it but takes no action.
		 */
		TASK_SYNC(1000)
		;
		private int taskId;
		private MessageTypeID(int id){
			taskId = id;
		}
	}
	
	/**
	 * Set on the worker thread just after the handler is ready; volatile so getter checks on other
	 * threads see it.
	 */
	private volatile boolean isInit = false;
	private static FaceShowThreadCenter taskCenter = new FaceShowThreadCenter();
	private static FaceShowThreadCenter bizCenter = new FaceShowThreadCenter();
	
	/**
	 * 任务处理中心，未初始化完成时重新创建
	 */
	public static FaceShowThreadCenter getTaskCenter() {
		// A center is replaced only when its worker thread has ended without setting isInit.
		if(taskCenter == null || (!taskCenter.isInit && !taskCenter.mWorkThread.isAlive())) {
			taskCenter = new FaceShowThreadCenter();
		}
		return taskCenter;
	}
	
	/**
	 * 业务处理中心，未初始化完成时重新创建
	 */
	public static FaceShowThreadCenter getBizCenter(){
		if(bizCenter == null || (!bizCenter.isInit && !bizCenter.mWorkThread.isAlive())){
			bizCenter = new FaceShowThreadCenter();
		}
		return bizCenter;
	}
	
	private FaceShowThreadCenter(){
		init();
	}
	
	private LooperThread mWorkThread;
	private Handler mHandler;
	/**
	 * Counted down after the handler is built, and again in the finally block, so a setup that
	 * throws doesn't leave posters waiting; the extra countDown at zero has no effect.
	 */
	private final CountDownLatch mHandlerReady = new CountDownLatch(1);

	private Handler awaitHandler() {
		try {
			mHandlerReady.await();
		} catch (InterruptedException e) {
			// On interrupt the flag is restored and the handler is returned as is, which may still
			// be null.
			Thread.currentThread().interrupt();
		}
		return mHandler;
	}
	private void init(){
		mWorkThread = new LooperThread();
		mWorkThread.setName("Lannezo_FaceShowThreadCenter");
		mWorkThread.start();
	}
	
	class LooperThread extends Thread {
	
		@Override
	    public void run() {
	        try {
	        	CrashHandler.getInstance().init(Task.engine().getContext());
	            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
	                       
	            // Creates the handler for the current thread
	            Looper.prepare();
	            // Must follow Looper.prepare, since the no-argument Handler binds to the calling
	            // thread's Looper, which makes every post run on this worker.
	            initHandle();
	            mHandlerReady.countDown();
	            
	            isInit = true;
	            Looper.loop();
	            
	        } catch (Exception e) {
				e.printStackTrace();
				DocSys.logError("LooperThread is :" + e);
				isInit = false;
			} finally {
				mHandlerReady.countDown();
			}
	    }
	
	}
	
	private void initHandle(){
		
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MessageTypeID.TASK_SYNC.taskId){
					
				}
			}		
		};
	}
	
	public void fireTask(MessageTypeID taskId) {
		// Unlike post, this does not wait for the latch, so a call before setup finishes is
		// dropped with a log line; remove behaves the same.
		if(mHandler == null) {
			Log.e("FaceShowThreadCenter","runner center 's handle is null ... ");
			return;
		}
		mHandler.sendEmptyMessage(taskId.taskId);
	}
	
	/**
	 * 移除任务
	 * @param runner
	 */
	public void remove(Runnable runner){
		if(mHandler == null) {
			Log.e("FaceShowThreadCenter","runner center 's handle is null ... ");
			return;
		}
		mHandler.removeCallbacks(runner);
	}
		
	/**
	 * 开启任务 , 延迟插入回调队列
	 * @param runner
	 * @param delayMillis 延迟毫秒数
	 */
	public void post(Runnable runner,long delayMillis) {
		if(awaitHandler() == null) {
			Log.e("FaceShowThreadCenter","runner center 's handle is null ... ");
			return;
		}
		mHandler.postDelayed(runner, delayMillis);
	}
	
	/**
	 * 任务入中心, 插入到线程队列
	 * @param runner
	 */
	public void post(Runnable runner) {
		// When the worker thread failed to set up its handler, plain posts run on another async
		// thread instead, but delayed posts and removals are dropped with only a log line.
		if(awaitHandler() == null) {
			Log.e("FaceShowThreadCenter","runner center 's handle is null ... ");
			Task.engine().runAsnyThread(runner);
			return;
		}
		mHandler.post(runner);
	}
	
}
