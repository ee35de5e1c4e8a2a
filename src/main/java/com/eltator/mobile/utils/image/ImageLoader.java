/*
 * Loads images from the network or from local files into ImageViews through one shared instance.
 * loadImage tags the view with the path and shows a cached bitmap at once if there is one;
 * otherwise it queues a task. A fixed thread pool takes tasks in FIFO or LIFO order, decodes each
 * bitmap, caches it and posts it to the main thread. There it is shown only if the view still
 * carries the same path.
 */
package com.eltator.mobile.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.eltator.mobile.netControl.DownUtil;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：线程池下载（FIFO/LIFO），内存缓存，主线程显示
 */
public class ImageLoader {
    private static ImageLoader mInstance;

    public enum Type {
        FIFO, LIFO
    }

    private Type mType;
    private ExecutorService mThreadPool;
    /**
     * Guarded by its own lock. Each addTask adds one task and submits one pool job that removes
     * one, so a job never finds the queue empty.
     */
    private LinkedList<Runnable> mTaskQueue = new LinkedList<Runnable>();
    private LruCache<String, Bitmap> mLruCache;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        mThreadPool = Executors.newFixedThreadPool(threadCount);
        // The cache uses one eighth of the heap limit, in bytes: with a 256 MB limit it holds
        // about 32 MB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entry size in bytes, the same unit as the limit: a 100×100 ARGB_8888 bitmap has
                // 400 bytes per row, so it counts as 40000.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /** 第一次调用时的线程数和队列方式生效 */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            mInstance = new ImageLoader(threadCount, type);
        }
        return mInstance;
    }

    /**
     * 加载图片到 imageView
     *
     * @param isFromNet true 时 path 为网络地址，否则为本地文件路径
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        // 复用的 View 只显示最后一次请求的图片
        imageView.setTag(path);
        Bitmap bitmap = mLruCache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        addTask(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = isFromNet ? DownUtil.downBitmap(path) : BitmapFactory.decodeFile(path);
                // A failed load is neither cached nor shown, so the view keeps its current image
                // and a later call tries again.
                if (bm == null) {
                    return;
                }
                mLruCache.put(path, bm);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled view may have been retagged for another path in the meantime,
                        // so a late bitmap is dropped instead of overwriting the newer image.
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bm);
                        }
                    }
                });
            }
        });
    }

    private void addTask(Runnable task) {
        synchronized (mTaskQueue) {
            mTaskQueue.add(task);
        }
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (mTaskQueue) {
                    // A task is picked only when a pool thread is free, so with LIFO the most
                    // recently requested image loads first, such as the rows now on screen after a
                    // fast scroll.
                    next = mType == Type.FIFO ? mTaskQueue.removeFirst() : mTaskQueue.removeLast();
                }
                next.run();
            }
        });
    }
}
