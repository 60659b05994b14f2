package com.alipay.android.mini.lua;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.extension.AlipayLib;
import com.alipay.android.mini.lua.extension.DataLib;
import com.alipay.android.mini.lua.extension.DocLib;
import com.alipay.android.mini.lua.extension.NetLib;
import com.alipay.android.mini.lua.extension.PhoneLib;
import com.alipay.android.mini.lua.extension.TidLib;
import com.alipay.android.mini.lua.extension.UpdateLib;
import com.alipay.android.mini.lua.extension.WinLib;
import com.alipay.android.mini.lua.scriptable.DataScriptable;
import com.alipay.android.mini.lua.scriptable.IDocScriptable;
import com.alipay.android.mini.lua.scriptable.ITidScriptable;
import com.alipay.android.mini.lua.scriptable.IUpdateScriptable;
import com.alipay.android.mini.lua.scriptable.IWinScriptable;
import com.alipay.android.mini.lua.scriptable.NetScriptable;
import com.alipay.android.mini.lua.scriptable.PhoneScriptable;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.BaseLib;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseMathLib;

/**
 * A window's Lua environment: the standard base, package, bit32, table, string and math
 * libraries, the compiler, and the SDK's libraries win, doc, data, net, phone, tid, update and
 * alipay. Their functions are called with a colon (win:toast("x")).
 */
public abstract class LuaHolder implements IDispose {

    /**
     * The data all window scripts share.
     */
    private static final DataScriptable DATA = new DataScriptable();

    /**
     * The environment all of the window's scripts share; what one script defines stays for the
     * next.
     */
    protected Globals globals;

    protected LuaValue chunk;

    /**
     * The SDK libraries in load order; each is disposed with the window.
     */
    private IDispose[] libs;

    /**
     * @param win the window; when it also keeps the window's parameters (ITidScriptable) or
     *            prompts for updates (IUpdateScriptable), tid and update use it too
     */
    public LuaHolder(IWinScriptable win, IDocScriptable doc) {
        globals = new Globals();
        globals.load(new BaseLib());
        globals.load(new PackageLib());
        globals.load(new Bit32Lib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new JseMathLib());
        // Installing the loader and compiler lets globals load Lua source text; without them,
        // script strings could not be compiled.
        LoadState.install(globals);
        LuaC.install(globals);

        WinLib winLib = new WinLib(win);
        DocLib docLib = new DocLib(doc);
        // Every window's data library wraps the same static DATA, so values set in one window are
        // seen in the others.
        DataLib dataLib = new DataLib(DATA);
        NetLib netLib = new NetLib(new NetScriptable());
        PhoneLib phoneLib = new PhoneLib(new PhoneScriptable());
        // tid and update get null when the window doesn't implement their interface.
        TidLib tidLib = new TidLib(win instanceof ITidScriptable ? (ITidScriptable) win : null);
        UpdateLib updateLib = new UpdateLib(
                win instanceof IUpdateScriptable ? (IUpdateScriptable) win : null);
        AlipayLib alipayLib = new AlipayLib();
        libs = new IDispose[] { winLib, docLib, dataLib, netLib, phoneLib, tidLib, updateLib,
                alipayLib };
        // Each library is cast to LuaValue to be loaded, so every entry of libs must be both an
        // IDispose and a LuaValue.
        for (IDispose lib : libs) {
            globals.load((LuaValue) lib);
        }
    }

    /**
     * Ends the window's scripts: its timers stop and the libraries let go of the window.
     */
    @Override
    public void dispose() {
        // The libraries let go of the window; the globals themselves are kept.
        for (IDispose lib : libs) {
            lib.dispose();
        }
        chunk = null;
    }
}
