/*
 * Keeps one shared fixed-size thread pool behind a static instance. Callers submit Runnables
 * through execute and can shut the pool down with release.
 */
package app.sh.iuiot.control;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理器
 */
public class ThreadPoolManager {
	
    /**	默认定制线程池大小 */
    private final static int DEFAULT_POOL_SIZE = 5; 
    
    /** 线程池	 */
    public ExecutorService executor;	
    /** 线程池大小 */
    private int poolSize;
    /** 存放线程池的实例化对象*/
    public static ThreadPoolManager instance = null;
    
    /** 获取默认的线程池管理器 */
    public static ThreadPoolManager getDefault(){
    	return getInstance(DEFAULT_POOL_SIZE);
    }
    
    /** 获取自定义的线程池管理器 */
    public static ThreadPoolManager getInstance(int poolSize){
        // Only the first call's size counts; later calls return the existing instance whatever
        // size they pass.
        if (instance == null){    	//判断规则，来确定是否需要重新分配空间
            instance = new ThreadPoolManager(poolSize);
        }
        return instance;    		   //返回instance的值 
    }

    private ThreadPoolManager(int poolSize) {
    	this.poolSize = poolSize;
		if (executor == null) {
			executor = Executors.newFixedThreadPool(this.poolSize);
		}
    }
    
	public void execute(Runnable runnable) {
		// A null runnable is ignored rather than passed to the executor.
		if (runnable != null) {
			executor.execute(runnable);
		}
	}
    
    public void release(){
		executor.shutdown();
		executor = null;
		// Clearing instance makes the next getInstance build a new pool. shutdown lets queued
		// tasks finish but accepts no new ones.
		instance = null;
	}
}
