package com.alipay.android.app.monitor;

/**
 * The kinds of the SDK's log records; a log file's name carries its kind's tag.
 */
public enum MonitorEnum {
    /**
     * The tags go into file names, so changing one changes where records of that kind are written.
     */
    AppCrash("crash"), UI("ui");

    private final String tag;

    MonitorEnum(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
