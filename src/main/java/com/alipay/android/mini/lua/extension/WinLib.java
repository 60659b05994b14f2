/*
 * Exposes page functions to Lua scripts as the "win" table. call() fills that table with one
 * WinFunction per entry in functionNames, and each WinFunction routes a script call by its opcode
 * to the matching instance method. Those methods check their arguments and forward to the
 * IWinScriptable page object, or manage timers. Each setTimeout or setInterval call creates its
 * own java.util.Timer, stores it in the timers map under the timer's hash code, and returns that
 * code to the script as the id that clearTimeout or clearInterval later takes. dispose() cancels
 * every stored timer and drops the page object and the map.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.IWinScriptable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

import unnamed.LuaTimerTask;

/**
 * 页面对象
 */
public class WinLib extends TwoArgFunction implements IDispose {

	/**
	 * 库名
	 */
	public static final String LIB_NAME = "win";

	/**
	 * Opcodes: each value is the index of its name in functionNames, because call() hands index i
	 * to WinFunction as its opcode, so reordering either list remaps script calls to other
	 * methods.
	 */
	private static final int ALERT = 0;
	private static final int CONFIRM = 1;
	private static final int TOAST = 2;
	private static final int SUBMIT = 3;
	private static final int DISMISS = 4;
	private static final int EXIT = 5;
	private static final int OPEN = 6;
	// 支持timer
	private static final int SET_INTERVAL = 7;
	private static final int CLEAR_INTERVAL = 8;
	private static final int SET_TIMEOUT = 9;
	private static final int CLEAR_TIMEOUT = 10;
	private static final int READ_SMS = 11;

	// 函数声明
	public final String[] functionNames = new String[] { "alert", "confirm",
			"toast", "submit", "dismiss", "exit", "open", "setInterval",
			"clearInterval", "setTimeout", "clearTimeout", "readSms" };

	/**
	 * Receives the toast, dismiss, exit, open and readSms requests; dispose() sets it to null.
	 */
	private IWinScriptable scriptable = null;

	// 定时器表
	private HashMap timers = new HashMap();

	/**
	 * 页面库构造函数，创建页面对象
	 */
	public WinLib(IWinScriptable scriptable) {
		setScriptable(scriptable);
	}

	public static IWinScriptable getScriptable(WinLib lib) {
		return lib.scriptable;
	}

	/**
	 * A non-positive interval returns NIL with no timer created; otherwise the id is returned. For
	 * example, with 500, a one-shot task runs once after 500 ms, while a repeating one runs at
	 * 500, 1000, 1500 ms and so on.
	 */
	private synchronized LuaValue scheduleTimer(final LuaValue func,
			final int interval, final boolean isOnce) {
		if (interval <= 0) {
			return LuaValue.NIL;
		}

		Timer timer = new Timer();
		// This hash code is the id the script gets back, the key in timers, and is also given to
		// the task.
		int timerHash = timer.hashCode();
		LuaTimerTask task = new LuaTimerTask(this, timerHash, func);

		try {
			if (isOnce) {
				timer.schedule(task, interval);
			} else {
				timer.schedule(task, interval, interval);
			}
			// The timer goes into the map only after scheduling succeeds; on failure it is
			// cancelled instead, so no untracked timer thread remains.
			this.timers.put(timerHash, timer);
		} catch (Exception e) {
			cancelTimer(timer);
			return LuaValue.NIL;
		}

		return LuaValue.valueOf(timerHash);
	}

	/**
	 * Swallows exceptions from cancel, so dispose() still reaches the remaining timers.
	 */
	private void cancelTimer(Timer timer) {
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An unknown or already cleared id returns false, so clearing the same id twice yields true
	 * and then false.
	 */
	private synchronized boolean removeTimer(int timerHash) {
		if (this.timers.containsKey(timerHash)) {
			cancelTimer((Timer) this.timers.remove(timerHash));
			return true;
		} else {
			return false;
		}
	}

	public static boolean removeTimer(WinLib lib, int timerHash) {
		return lib.removeTimer(timerHash);
	}

	/**
	 * @return the scriptable
	 */
	public IWinScriptable getScriptable() {
		return scriptable;
	}

	/**
	 * alert Not handled here; returns nothing.
	 */
	public Varargs alert(Varargs dataAlert) {
		return LuaValue.NONE;
	}

	/**
	 * @param scriptable
	 *            the scriptable to set
	 */
	public void setScriptable(IWinScriptable scriptable) {
		this.scriptable = scriptable;
	}

	/**
	 * confirm Not handled here; returns nothing.
	 */
	public Varargs confirm(Varargs dataConfirm) {
		return LuaValue.NONE;
	}

	/**
	 * toast Show the toast for short message
	 */
	public Varargs toast(Varargs dataToast) {
		// With no argument, or with an argument that checkjstring rejects (the error goes to
		// LuaErrorHandler), the script gets no values back.
		Varargs ret = LuaValue.NONE;

		if (dataToast.narg() < 1) {
			return ret;
		}

		try {
			String text = dataToast.checkjstring(1);
			scriptable.showToast(text);
		} catch (Exception e) {
			LuaErrorHandler.handle(e);
		}
		return ret;
	}

	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		// Each WinFunction keeps a reference to this lib, so all of them share the same page
		// object and timer map.
		LuaTable library = new LuaTable();
		for (int i = 0; i < functionNames.length; i++) {
			library.set(functionNames[i], new WinFunction(i, functionNames[i],
					this));
		}
		env.set(LIB_NAME, library);
		return library;
	}

	/**
	 * submit Not handled here; returns nothing.
	 */
	public Varargs submit(Varargs data) {
		return LuaValue.NONE;
	}

	@Override
	public void dispose() {
		scriptable = null;
		if (timers != null) {
			// Cancels each timer so that no scheduled task fires after disposal.
			Iterator iter = timers.values().iterator();

			while (iter.hasNext()) {
				Timer timer = (Timer) iter.next();
				cancelTimer(timer);
			}

			timers.clear();
			timers = null;
		}
	}

	/**
	 * dismiss Dismiss the current alert、confirm etc.
	 */
	public Varargs dismiss(Varargs data) {
		scriptable.dismiss();
		return LuaValue.NONE;
	}

	/**
	 * exit exit the program.
	 */
	public Varargs exit(Varargs data) {
		scriptable.exit();
		return LuaValue.NONE;
	}

	/**
	 * open the new page.
	 */
	public Varargs open(Varargs data) {
		Varargs ret = LuaValue.NONE;
		if (data.narg() < 1) {
			return ret;
		}
		try {
			String url = data.checkjstring(1);
			// The page is always opened with this fixed title; only the URL comes from the script.
			scriptable.openPage("服务协议", url);
		} catch (LuaError e) {
			LuaErrorHandler.handle(e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns no values whether the page opened or not.
		return LuaValue.NONE;
	}

	public Varargs setInterval(Varargs data) {
		Varargs ret = LuaValue.NONE;

		if (data.narg() < 2) {
			return ret;
		}

		try {
			LuaValue func = data.checkfunction(1);
			int interval = data.checkint(2);

			// A zero or negative interval leaves ret as NONE, so the script gets no id.
			if (!func.isnil() && interval > 0) {
				ret = this.scheduleTimer(func, interval, false);
			}
		} catch (LuaError e) {
			LuaErrorHandler.handle(e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public Varargs setTimeout(Varargs data) {
		Varargs ret = LuaValue.NONE;

		if (data.narg() < 2) {
			return ret;
		}

		try {
			LuaValue func = data.checkfunction(1);
			int interval = data.checkint(2);

			if (!func.isnil() && interval > 0) {
				ret = this.scheduleTimer(func, interval, true);
			}
		} catch (LuaError e) {
			LuaErrorHandler.handle(e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public Varargs clearTimeout(Varargs data) {
		// Both clear functions return false when no id is given or the id is unknown, and true
		// when a timer was cancelled. They share removeTimer and a single map, so clearTimeout can
		// also stop an interval and clearInterval can stop a timeout.
		Varargs ret = LuaValue.valueOf(false);

		if (data.narg() < 1) {
			return ret;
		}

		try {
			int timerHash = data.checkint(1);
			ret = LuaValue.valueOf(this.removeTimer(timerHash));
		} catch (LuaError e) {
			LuaErrorHandler.handle(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public Varargs clearInterval(Varargs data) {
		Varargs ret = LuaValue.valueOf(false);

		if (data.narg() == 0) {
			return ret;
		}

		try {
			int timerHash = data.checkint(1);
			ret = LuaValue.valueOf(this.removeTimer(timerHash));
		} catch (LuaError e) {
			LuaErrorHandler.handle(e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * readSms Hand the key and pattern to the page for reading a sms.
	 */
	public Varargs readSms(Varargs data) {
		// Returns true once both strings have been handed to the page, and false if fewer than two
		// arguments are given or a check fails.
		Varargs ret = LuaValue.valueOf(false);

		if (data.narg() < 2) {
			return ret;
		}

		try {
			String key = data.checkjstring(1);
			String reg = data.checkjstring(2);

			scriptable.readSms(key, reg);
			ret = LuaValue.valueOf(true);
		} catch (LuaError e) {
			LuaErrorHandler.handle(e);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/*
	 * 页面对象库函数
	 */
	static final class WinFunction extends VarArgFunction {
		private WinLib lib;

		public WinFunction(int opcode, String name, WinLib lib) {
			this.opcode = opcode;
			this.name = name;
			this.lib = lib;
		}

		@Override
		public Varargs invoke(Varargs args) {
			// subargs(2) skips the first argument. A call such as win:toast("hi") arrives as (win,
			// "hi"), so toast receives ("hi") and reads the text at index 1.
			switch (opcode) {

			case ALERT:
				return lib.alert(args.subargs(2));
			case CONFIRM:
				return lib.confirm(args.subargs(2));
			case TOAST:
				return lib.toast(args.subargs(2));
			case SUBMIT:
				return lib.submit(args.subargs(2));
			case DISMISS:
				return lib.dismiss(args.subargs(2));
			case EXIT:
				return lib.exit(args.subargs(2));
			case OPEN:
				return lib.open(args.subargs(2));
			case SET_INTERVAL:
				return lib.setInterval(args.subargs(2));
			case CLEAR_INTERVAL:
				return lib.clearInterval(args.subargs(2));
			case SET_TIMEOUT:
				return lib.setTimeout(args.subargs(2));
			case CLEAR_TIMEOUT:
				return lib.clearTimeout(args.subargs(2));
			case READ_SMS:
				return lib.readSms(args.subargs(2));
			default:
				return super.invoke(args);
			}
		}
	}
}
