/*
 * Loads bitmaps for views off the main thread, with an in-memory LRU cache and one decode per url
 * at a time. load shows a cached bitmap at once. Otherwise it either joins the tasks already
 * waiting on that url, or marks the url in flight and submits the task to a three-thread pool.
 * There BitmapTask.run decodes, caches and posts the result through the static handler. urlTasks,
 * viewTasks and pendingQueue are shared static state. cancelTask, BitmapMemoryCache eviction
 * callbacks and cancelled tasks hand a url's waiting tasks on, and clearAll empties every
 * structure.
 */
package com.tormelin.setting;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.EmptyStackException;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class ImageLoader
{
	/**
	 * Pool size: at most three decodes run at once.
	 */
	private static final int maxThreads = 3;

	/**
	 * 计算当前应用程序的可用内存，开辟出一部分内存 用于 当作Bitmap缓存
	 */
	private static final float MEMORY_FRACTION = 0.20F;

	/** 用于缓存图片的Map */
	private static LruCache<String, Bitmap> memoryCache;

	/**
	 * Created on the thread that first initialises this class, which needs a Looper; results,
	 * progress and waiting-task hand-offs all run there.
	 */
	static Handler handler = null;

	/**
	 * 解析图片线程池
	 */
	private static ExecutorService threadPool = null;

	/**
	 * The latest task started for each view, held softly so that a collected task counts as none.
	 */
	private static ConcurrentHashMap<View, SoftReference<BitmapTask>> viewTasks;

	/**
	 * The pool's queue, kept here so cancelTask and clearAll can drop tasks that have not started.
	 */
	private static final LinkedBlockingQueue<Runnable> pendingQueue;

	/**
	 * Placeholder that marks a url as in flight with nobody waiting.
	 */
	private static final TaskStack<BitmapTask> emptyTasks = new TaskStack<BitmapTask>(0);

	/**
	 * Urls with a decode in flight, mapped to the tasks waiting for the same url.
	 */
	private static ConcurrentHashMap<String, TaskStack<BitmapTask>> urlTasks;

	static
	{
		// Example: a 256 MB heap logs "256 M" and gives a 20% budget of about 53,687,091 bytes.
		// BitmapMemoryCache counts a 100x100 ARGB_8888 bitmap as 400 row bytes times 100 = 40,000.
		int memClass = (int) Runtime.getRuntime().maxMemory();
		Log.i("hello", memClass / 1024 / 1024 + " M");
		memoryCache = new BitmapMemoryCache((int) (MEMORY_FRACTION * memClass));

		handler = new Handler();

		viewTasks = new ConcurrentHashMap<View, SoftReference<BitmapTask>>();

		pendingQueue = new LinkedBlockingQueue<Runnable>();

		threadPool = new LoaderThreadPool(maxThreads, maxThreads, 0L, TimeUnit.MILLISECONDS,
				pendingQueue);

		urlTasks = new ConcurrentHashMap<String, TaskStack<BitmapTask>>();
	}

	/**
	 * 增加一个Bitmap对象到内存中
	 */
	public static final void putBitmap(String key, Bitmap bitmap)
	{
		memoryCache.put(key, bitmap);
	}

	/**
	 * 从内存中获取一个Bitmap
	 */
	public static final Bitmap getBitmap(String key)
	{
		return memoryCache.get(key);
	}

	public static final void clearAll()
	{

		Log.i("hello", "清除队列中等在等待加载的  " + pendingQueue.size() + " 个任务 . ");

		// The task maps are emptied before evictAll, so the eviction callbacks find no waiting
		// tasks to post.
		viewTasks.clear();
		urlTasks.clear();
		pendingQueue.clear();
		memoryCache.evictAll();
	}

	public static final <V extends View, U> void load(BitmapTask<V, U> task)
	{
		// The tag records the url this view now wants; deliverResult and cancelled tasks compare
		// against it.
		task.view.setTag(task.url);

		task.onLoadStart(task.view, task.url);

		Bitmap bitmap = getBitmap(task.url);

		if (bitmap != null)
		{
			// 直接显示
			task.onBitmapLoaded(task.view, task.url, bitmap);
		}
		else
		{

			// 判断该view是否已有加载任务
			SoftReference<BitmapTask> oldTask = viewTasks.get(task.view);

			// A view that switches to a url nobody is loading yet has its previous task cancelled
			// before the new one starts.
			if (oldTask != null && oldTask.get() != null && !urlTasks.containsKey(task.url))
			{
				// 取消旧任务
				oldTask.get().cancelled = true;
				viewTasks.remove(task.view);
			}
			else if (urlTasks.containsKey(task.url))
			{
				TaskStack<BitmapTask> tasks = urlTasks.get(task.url);
				// Waiters go into a stack of their own instead of the shared placeholder.
				if (tasks.hashCode() == emptyTasks.hashCode())
				{
					tasks = new TaskStack<BitmapTask>();
					urlTasks.put(task.url, tasks);
				}
				tasks.push(task);
				return;
			}
			// 将任务添加到urlTasks

			urlTasks.put(task.url, emptyTasks);

			viewTasks.put(task.view, new SoftReference<BitmapTask>(task));

			threadPool.execute(task);
		}
	}

	/**
	 * 把等待同一url的任务交给主线程处理
	 * 
	 * @param url
	 *            图片地址
	 */
	protected static final void notifyLoaded(String url)
	{
		// Removing the stack first means later loads of this url start a fresh decode.
		TaskStack<BitmapTask> tasks = removeTasks(url);
		if (tasks != null && !tasks.isEmpty())
		{
			handler.post(new ImageLoadLoop(tasks, url));
		}
	}

	protected static final TaskStack<BitmapTask> removeTasks(String url)
	{
		return urlTasks.remove(url);
	}

	protected static final void cancelTask(BitmapTask task)
	{
		if (task != null)
		{
			pendingQueue.remove(task);

			TaskStack<BitmapTask> oldTasks = removeTasks(task.url);

			if (oldTasks != null && oldTasks.isEmpty() == false)
			{
				oldTasks.remove(task);
				// Example: waiters [t1, t2] are reloaded t2 first. The url is no longer in
				// urlTasks, so t2 starts a new decode and t1 joins its stack.
				while (oldTasks.isDone() == false)
				{
					load(oldTasks.pop());
				}
			}
		}
	}

	/**
	 * 图片加载的请求
	 */
	public static abstract class BitmapTask<V extends View, U> implements Runnable
	{

		private volatile boolean cancelled;

		String url;

		V view;

		public BitmapTask(String url, V view)
		{
			this.url = url;
			this.view = view;
		}

		@Override
		public void run()
		{

			if (cancelled == false)
			{
				try
				{
					Bitmap bitmap = getBitmap(url);

					if (bitmap == null)
					{
						bitmap = decodeBitmap(view, url);
						if (bitmap != null)
						{
							putBitmap(url, bitmap);
						}
					}

					// A bitmap is delivered even when decodeBitmap returned null.
					deliverResult(bitmap);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// A cancelled task hands its url's waiting tasks back to load on the handler's thread;
				// a waiter whose view has since moved to another url is dropped.
				final TaskStack<BitmapTask> tasks = ImageLoader.removeTasks(url);
				if (tasks != null && !tasks.isEmpty())
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							while (tasks.isDone() == false)
							{
								BitmapTask task = tasks.pop();
								if (url.equals(task.view.getTag()))
									load(task);
							}
						}
					});
				}
			}
		}

		protected abstract Bitmap decodeBitmap(V view, String url);

		protected void publishProgress(U... progress)
		{
			handler.post(new HeaderRefreshListener(this, progress));
		}

		protected void onLoadStart(V view, String url)
		{
		}

		protected void onLoadProgress(V view, String url, U... progress)
		{
		}

		final void deliverResult(Bitmap bitmap)
		{

			// A view reused for another url meanwhile gets nothing.
			if (view.getTag().equals(url))
			{
				handler.post(new BitmapDisplayTask(this, bitmap));
			}
		}

		protected abstract void onBitmapLoaded(V view, String url, Bitmap bitmap);

		public final void cancel()
		{
			cancelTask(this);
		}
	}

	/**
	 * Vector used as a LIFO stack, where the last element is the top.
	 */
	public static class TaskStack<E> extends Vector<E>
	{

		private static final int INITIAL_CAPACITY = 5;

		private static final long serialVersionUID = 1224463164541339165L;

		public TaskStack(int capacity)
		{
			super(capacity);
		}

		public TaskStack()
		{
			super(INITIAL_CAPACITY);
		}

		public boolean isDone()
		{
			return isEmpty();
		}

		public synchronized E peek()
		{

			E result = null;
			try
			{
				// An empty stack reads index -1, and that index error is turned into
				// EmptyStackException.
				result = (E) elementData[elementCount - 1];
			}
			catch (IndexOutOfBoundsException ex)
			{
				throw new EmptyStackException();
			}
			return result;
		}

		public synchronized E pop()
		{
			E obj;
			int len = elementCount;

			if (len == 0)
			{
				throw new EmptyStackException();
			}

			obj = (E) elementData[len - 1];
			elementData[len - 1] = null;
			elementCount--;
			modCount++;
			return obj;
		}

		public E push(E item)
		{

			addElement(item);

			return item;
		}

		public synchronized int search(Object o)
		{

			final Object[] elementData = this.elementData;

			int elementCount = this.elementCount;

			if (o != null)
			{
				for (int i = elementCount - 1; i >= 0; i--)
				{
					if (o.equals(elementData[i]))
					{
						// Returns the 1-based distance from the top: in [a, b, c], c gives 1 and a
						// gives 3, and -1 means absent.
						return elementCount - i;
					}
				}
			}
			else

			{
				for (int i = elementCount - 1; i >= 0; i--)
				{
					if (elementData[i] == null)
					{
						return elementCount - i;
					}
				}
			}
			return -1;
		}
	}

}
