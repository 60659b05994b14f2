/*
 * Maps each ProtocolType to a single IFrameFactory in a registry that is created on first use.
 * registerFactory must have run for a type before createFrame can handle that type, and the first
 * factory registered for a type keeps the slot. createFrame asks the factory for window data built
 * from the page data and uses it when it is non-null, otherwise the page data itself. It then lets
 * the factory populate that frame and tags the frame's response with the type.
 */
package com.alipay.android.lib.plusin.protocol;

import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.exception.FailOperatingException;
import com.alipay.android.lib.plusin.ui.WindowData;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Frame Factory Manager
 * 
 */
@SuppressWarnings("unchecked")
public class FrameFactoryManager {

    /**
     * 帧对象工厂列表
     */
    @SuppressWarnings("rawtypes")
    private Map factories = new HashMap();

    /**
     * 实例对象
     */
    private static FrameFactoryManager instance;

    /**
     * 构造方法
     */
    private FrameFactoryManager() {

    }

    /**
     * Throws AppErrorException for null page data or an unregistered type. The chosen frame must
     * have a non-null response, because the protocol type is written to it.
     */
    public static FrameData createFrame(ProtocolType type, FrameData pageData)
            throws AppErrorException, FailOperatingException {

        if (pageData == null) {
            throw new AppErrorException(FrameFactoryManager.class, "frame data is null (66)");
        }
        FrameFactoryManager self = getInstance();
        IFrameFactory factory = (IFrameFactory) self.factories.get(type);
        if (factory == null) {
            throw new AppErrorException(FrameFactoryManager.class, "no such frame factory type "
                    + type + "(67)");
        }
        WindowData windowData = null;
        if (self.factories.containsKey(type)) {
            windowData = factory.createWindow(pageData);
        }
        // Whichever frame is chosen here is the one populated and returned.
        FrameData frameData = windowData != null ? windowData : pageData;
        factory.populate(frameData);
        frameData.getResponse().setProtocolType(type);
        return frameData;
    }

    private static FrameFactoryManager getInstance() {
        if (instance == null) {
            instance = new FrameFactoryManager();
        }
        return instance;
    }

    /**
     * 注册一个帧工厂对象
     */
    @SuppressWarnings("rawtypes")
    public static void registerFactory(IFrameFactory factory) {
        FrameFactoryManager self = getInstance();
        ProtocolType type = factory.getProtocolType();
        // A later factory reporting the same type is silently ignored.
        if (!self.factories.containsKey(type)) {
            self.factories.put(type, factory);
        }
    }

}
