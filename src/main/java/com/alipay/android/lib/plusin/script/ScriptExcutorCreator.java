/*
 * Keeps one script executor per window id. Each is built by reflection from the class set through
 * the static setter the first time a window asks for it, and is disposed and dropped on release.
 * The creator itself is a singleton created on the first getInstance call.
 */
package com.alipay.android.lib.plusin.script;

import android.util.SparseArray;

import com.alipay.android.app.exception.AppErrorException;

/**
 * 脚本执行器创建
 * 
 */
public class ScriptExcutorCreator {

    /**
     * 必须是IScriptExecutor的实现类
     */
    private static Class    excutorClass;

    /**
     * 执行器，用map管理，<windowID, Excutor>
     */
    private SparseArray     excutors;

    private static ScriptExcutorCreator instance;

    private ScriptExcutorCreator() {
        excutors = new SparseArray();
    }

    public static ScriptExcutorCreator getInstance() {
        if (instance == null) {
            instance = new ScriptExcutorCreator();
        }

        return instance;
    }

    /**
     * 设置脚本执行器类型
     * 
     * @param clazz
     */
    public static void setExcutorClass(Class clazz) {
        excutorClass = clazz;
    }

    /**
     * 根据窗口id拿到对应的脚本执行器
     * 
     * @param windowId
     * @return
     */
    public IScriptExcutor getExcutor(int windowId) throws AppErrorException {
        // With no class set, null is returned and nothing is cached, so a later call tries again.
        IScriptExcutor excutor = (IScriptExcutor) excutors.get(windowId);

        if (excutor == null) {
            try {
                if (excutorClass != null) {
                    // Needs a public no-argument constructor; any failure, including a class that
                    // is not an IScriptExcutor, becomes an AppErrorException.
                    excutor = (IScriptExcutor) excutorClass.newInstance();
                    excutors.put(windowId, excutor);
                }
            } catch (Exception e) {
                throw new AppErrorException(e.getClass(), "can not creat script excutor(70");
            }
        }

        return excutor;
    }

    /**
     * 释放窗口对应的脚本执行器
     * 
     * @param windowId
     */
    public void releaseExcutor(int windowId) {
        IScriptExcutor excutor = (IScriptExcutor) excutors.get(windowId);
        if (excutor != null) {
            // Removing the entry lets a later getExcutor build a fresh executor for this id.
            excutor.dispose();
            excutors.remove(windowId);
        }
    }

}
