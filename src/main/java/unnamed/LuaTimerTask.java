package unnamed;

import com.alipay.android.mini.lua.LuaScriptExcutor;
import com.alipay.android.mini.lua.extension.WinLib;

import java.util.TimerTask;

import org.luaj.vm2.LuaValue;

/**
 * A timer of win:setInterval / win:setTimeout: calls the script's function on the main thread,
 * until the window's scripts are disposed.
 */
public class LuaTimerTask extends TimerTask {

    private final WinLib lib;

    private final LuaValue func;

    public LuaTimerTask(WinLib lib, int timerHash, LuaValue func) {
        this.lib = lib;
        this.func = func;
    }

    @Override
    public void run() {
        // The timer thread only posts; the function itself runs on the executor's thread.
        LuaScriptExcutor.post(new Runnable() {
            @Override
            public void run() {
                // Once the window's scripts are disposed, the timer cancels itself, so an interval
                // stops firing.
                if (WinLib.getScriptable(lib) == null) {
                    cancel();
                    return;
                }
                func.call();
            }
        });
    }
}
