/*
 * Runs remote or store calls by name. The entry points check the network, and for
 * executeVerifyToken also the session token, failing fast with an NPError. Otherwise the call is
 * queued on one daemon background thread, where the method is found by name and argument count
 * through reflection and invoked. The result, or an NPError mapped from the throwable, is posted
 * to the main thread. With a single worker, calls run one at a time in submission order, and every
 * callback, fast-fail errors included, runs on the main thread.
 */
package com.talroro.reflector;

import android.os.Handler;
import android.os.Looper;

import com.talroro.error.NPError;
import com.talroro.session.NPSessionStore;
import com.talroro.utilitys.NPNetStatus;
import com.valnelio.service.error.NPException;

import org.apache.thrift.transport.TTransportException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步反射调用：在后台线程按方法名和参数个数调用目标对象（Thrift Client 或 Store）的方法，
 * 结果在主线程通过 NPOnClientCallback 返回。
 * Thrift Client 不是线程安全的，所以所有调用依次在同一个后台线程执行。
 */
public class NPAsyncReflector {

	/** 未登录（没有 token） */
	public static final String TOKEN_ERROR_CODE = "99999997";

	/** 其他错误 */
	public static final String UNKNOWN_ERROR_CODE = "99999999";

	/**
	 * One worker means queued calls never overlap; as a daemon, the thread does not keep the
	 * process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors
			.newSingleThreadExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "NPAsyncReflector");
					thread.setDaemon(true);
					return thread;
				}
			});

	/**
	 * 检查网络后调用
	 */
	public static <T> void executeVerifyNetWork(Object target,
			NPOnClientCallback<T> callback, String methodName, Object... args) {
		// When offline, the error is posted and the target is never touched.
		if (!NPNetStatus.isNetworkAvailable()) {
			deliverError(callback, networkError(null));
			return;
		}
		execute(target, callback, methodName, args);
	}

	/**
	 * 检查网络和登录 token 后调用
	 */
	public static <T> void executeVerifyToken(Object target,
			NPOnClientCallback<T> callback, String methodName, Object... args) {
		if (!NPNetStatus.isNetworkAvailable()) {
			deliverError(callback, networkError(null));
			return;
		}
		String token = NPSessionStore.sharedSession().getToken();
		// A null or empty token gives TOKEN_ERROR_CODE. The network is checked first, so being
		// offline with no token reports the network error.
		if (token == null || token.length() == 0) {
			deliverError(callback, new NPError(TOKEN_ERROR_CODE, "no token", "请先登录"));
			return;
		}
		execute(target, callback, methodName, args);
	}

	private static <T> void execute(final Object target,
			final NPOnClientCallback<T> callback, final String methodName,
			final Object[] args) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A null varargs array becomes empty, so it matches zero-parameter methods.
					final Object result = invoke(target, methodName, args == null ? new Object[0] : args);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							// The cast to T is unchecked; the caller's type argument must match
							// what the invoked method returns.
							callback.onSuccess((T) result);
						}
					});
				} catch (Throwable e) {
					// Catching Throwable routes reflection failures, target exceptions and errors
					// alike through toError.
					deliverError(callback, toError(e));
				}
			}
		});
	}

	/**
	 * 按方法名和参数个数查找；null 可传给非基本类型参数，包装类型可传给基本类型参数
	 */
	private static Object invoke(Object target, String methodName, Object[] args)
			throws Throwable {
		// A null target is raised as a transport exception, so toError reports it as a network
		// error.
		if (target == null) {
			throw new TTransportException("no client for " + methodName);
		}
		// getMethods includes inherited public methods; the first candidate with the right name
		// and count that accepts the arguments wins.
		for (Method method : target.getClass().getMethods()) {
			if (!method.getName().equals(methodName)
					|| method.getParameterTypes().length != args.length
					|| !acceptsNulls(method.getParameterTypes(), args)) {
				continue;
			}
			// For example, with overloads f(String) and f(long) and a Long argument, f(String)
			// throws IllegalArgumentException and f(long) then takes the unboxed value.
			try {
				return method.invoke(target, args);
			} catch (IllegalArgumentException e) {
				// 参数类型不符，试下一个同名方法
			} catch (InvocationTargetException e) {
				// The target's own exception is unwrapped, so an NPException or
				// TTransportException reaches toError as itself.
				throw e.getCause();
			}
		}
		// Reached when no candidate accepts the arguments; toError then maps this to
		// UNKNOWN_ERROR_CODE.
		throw new NoSuchMethodException(target.getClass().getName() + "." + methodName
				+ " with " + args.length + " arguments");
	}

	private static boolean acceptsNulls(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			// A null cannot fill a primitive parameter, so such overloads are skipped before
			// invoking.
			if (args[i] == null && types[i].isPrimitive()) {
				return false;
			}
		}
		return true;
	}

	private static NPError toError(Throwable e) {
		if (e instanceof NPException) {
			NPException npException = (NPException) e;
			// When errorMessage is null the user tip is used instead, and String.valueOf turns a
			// null tip into "null".
			String message = npException.errorMessage != null ? npException.errorMessage
					: String.valueOf(npException.userTipMessage);
			return new NPError(npException.errorCode, message, npException.userTipMessage);
		}
		// Transport failures are reported with the same error as being offline.
		if (e instanceof TTransportException) {
			return networkError(e);
		}
		// Any other throwable gets the generic code with its toString as the message and a fixed
		// user tip.
		return new NPError(UNKNOWN_ERROR_CODE, e.toString(), "操作失败，请稍后重试");
	}

	/**
	 * Serves both the offline check, where e is null and the message is "no network", and
	 * transport failures, where the message is the exception text.
	 */
	private static NPError networkError(Throwable e) {
		// 调用方按这个错误码显示网络错误视图
		return new NPError("99999998", e == null ? "no network" : e.toString(),
				"网络连接失败，请检查网络设置");
	}

	private static <T> void deliverError(final NPOnClientCallback<T> callback,
			final NPError error) {
		// Always posted, so even fast-fail errors arrive after the entry point has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(error);
			}
		});
	}
}
