/*
 * Key-value store in which each read, write, removal and the full drain in takeAll run under one
 * ReentrantLock. A null or empty key returns defaultValue without touching the map or the lock.
 */
package com.alipay.android.mini.lua.scriptable;

import java.util.HashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 数据对象
 */
public class DataScriptable implements IDataScriptable {

	// 锁
	private Lock lock = new ReentrantLock();

	private HashMap store;

	public DataScriptable() {
		store = new HashMap();
	}

	@Override
	public Object getValue(String key, Object defaultValue) {

		if (key == null || "".equals(key)) {
			return defaultValue;
		}

		lock.lock();
		try {
			// containsKey is checked rather than testing get() for null, so a stored null value
			// comes back as null instead of defaultValue.
			if (store.containsKey(key)) {
				return store.get(key);
			} else {
				return defaultValue;
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Object setValue(String key, Object modelValue, Object defaultValue) {
		if (key == null || "".equals(key)) {
			return defaultValue;
		}

		lock.lock();
		try {
			Object previousValue;
			if (store.containsKey(key)) {
				previousValue = store.get(key);
			} else {
				previousValue = defaultValue;
			}
			store.put(key, modelValue);
			return previousValue;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public HashMap takeAll() {
		HashMap ret = new HashMap();
		lock.lock();
		try {
			// The copy and the clear happen under the same lock, so no write can land between them
			// and be lost.
			ret.putAll(store);
			store.clear();
			return ret;
		} finally {
			lock.unlock();
		}
	}

	@Override
	public Object removeValue(String key, Object defaultValue) {
		if (key == null || "".equals(key)) {
			return defaultValue;
		}

		lock.lock();
		try {
			Object previousValue;
			if (store.containsKey(key)) {
				previousValue = store.get(key);
			} else {
				previousValue = defaultValue;
			}
			store.remove(key);
			return previousValue;
		} finally {
			lock.unlock();
		}
	}

}
