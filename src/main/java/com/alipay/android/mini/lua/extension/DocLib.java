/*
 * Gives Lua scripts the global table "doc" for finding window nodes through an IDocScriptable, and
 * wraps each INodeScriptable it finds in a Node value. call builds two tables: the doc functions,
 * with opcodes 0 to 2, and nodeTable with attr and event, whose opcodes start at opNodeAttr. A
 * Node answers every field lookup from nodeTable. So node:attr(...) and node:event(...) reach
 * nodeAttr and nodeEvent with the node as their first argument. Lookup failures are caught and
 * reported as nil or an empty result.
 */
package com.alipay.android.mini.lua.extension;

import com.alipay.android.app.sys.IDispose;
import com.alipay.android.mini.lua.LuaErrorHandler;
import com.alipay.android.mini.lua.scriptable.IDocScriptable;
import com.alipay.android.mini.lua.scriptable.INodeScriptable;

import java.util.List;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * 
 * <p>Doc是对窗口节点管理的接口，主要提供获取窗口节点以及相应的方法。</p>
 * 
 * 具体方法有：
 * <li>getById 根据节点id属性值来获取相应的节点</li>
 * <li>getByAttr 根据属性及属性值获取相应的节点</li>
 * <li>validate 检查document是否有效</li>
 * 
 *
 */
public class DocLib extends TwoArgFunction implements IDispose {

    public static final String libName = "doc";
    
    public static final String[] functionNames = {
        "getById", "getByAttr", "validate"
    };

    /**
     * These methods can be reached on every Node. Each one's index plus opNodeAttr gives its
     * opcode.
     */
    public static final String[] nodeFunctionNames = { 
        "attr", "event" 
    };
    
    private static final int opGetById = 0;
    private static final int opGetByAttr = 1;
    private static final int opValidate = 2;
    
    private static final int opNodeAttr = 3;
    private static final int opNodeEvent = 4;
 
    /**
     * Node接口
     */
    private LuaTable nodeTable;

    /**
     * 配合窗口对象操作业务的实现类
     */
    private IDocScriptable scriptable;

   public DocLib(IDocScriptable scriptable) {
        setScriptable(scriptable);
    }

   /**
    * 将LuaValue转换为Node对象
    * @param val
    * @return Node
    */
    private static Node toNode(LuaValue val) {
        // nodeAttr and nodeEvent return nil when this gives null. For example, node.attr("key")
        // with a dot passes the string "key" where the node should be.
        return val instanceof Node ? (Node) val : null;
    }

    /**
     * 将INodeScriptable list转换为LuaTable
     * @param nodes
     * @return Varargs LuaTable
     */
    private Varargs toLuaTable(List<INodeScriptable> nodes) {

        LuaTable table = new LuaTable();
        // A null or empty list gives an empty table, not nil or no values.
        if (nodes == null || nodes.size() == 0) {
            return table;
        }

        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            Node node = new Node(nodes.get(i));
            // Lua arrays start at 1, so list index i is stored at key i + 1. A list of three nodes
            // gives keys 1, 2 and 3.
            table.set(i + 1, node);
        }
        
        return table;
    }

    /**
     * 根据控件id属性获取相应控件
     * 
     * <p>
     * LUA代码使用实例：传入参数id，如果找到相应的节点，返回该节点，否则将返回空。
     * 例：doc:getById("abc");
     * </p>
     * @param args
     * @return Node
     */
    public LuaValue getById(Varargs args) {

        INodeScriptable nodeScript = null;

        try {
            // Both a missing id and a lookup failure give nil.
            if (args.narg() < 1)
                return NIL;
            String id = args.checkjstring(1);
            nodeScript = getScriptable().getById(id);

        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nodeScript != null ? new Node(nodeScript) : NIL;
    }

    /**
     * 通过指定属性以及对应的属性值获取相应控件，返回结果以数组的形式返回
     * 
     * <p>
     * LUA代码使用实例：传入参数1 属性字符串 attr<br>
     * 传入参数2 属性值字符串 id<br>
     * 如果找到节点则返回节点数组，否则返回长度为0的空Array 例：doc:getByAttr("value","abc");
     * </p>
     *  
     * @param args
     * @return Node数组
     */
    public Varargs getByAttr(Varargs args) {

        // NONE (no values) is returned when fewer than two arguments are given or an error occurs,
        // while a search with no match returns an empty table.
        Varargs result = NONE;

        try {
            if (args.narg() < 2)
                return result;
            String attr = args.checkjstring(1);
            String attrVal = args.checkjstring(2);
            List<INodeScriptable> list = scriptable.getByAttr(attr,
                    attrVal);
            result = toLuaTable(list);
        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 检查document是否有效
     * <p>
     * 例：doc:validate();
     * </p>
     * @return boolean
     */
    public Varargs validate(Varargs args) {
        // Wraps the scriptable's boolean as a Lua boolean. No arguments are read, and nothing is
        // caught here.
        return LuaValue.valueOf(scriptable.validate());
    } 
    
    /**
     * 获取IDocScriptable对象，IDocScriptable里面描述了lua脚本的运行环境
     * @return IDocScriptable
     */
    public IDocScriptable getScriptable() {
        return scriptable;
    }

    /**
     * 设定属性值
     * <p>
     * LUA代码使用实例：传入参数1 key 字符串<br>
     * 传入参数2 属性Value<br>
     * 两参数都传时，返回布尔值判断，是否添加成功<br>
     * 例：nodeById:attr("key","value");<br>
     * 如果只传入1个参数，获取具体节点的属性值<br>
     * 例：nodeById:attr("key");
     * </p>
     * @param args
     * @return LuaValue 在设定属性值时返回布尔值，在反向返回属性值时，返回字符串
     */
    public Varargs nodeAttr(LuaValue node, Varargs args) {

        // args here already leaves out the node itself, so zero means no key was given.
        if (args.narg() == 0) {
            return NIL;
        }

        Node nodeObj = toNode(node);

        if (nodeObj == null) {
            return NIL;
        }
        int len = args.narg();
        // Two or more arguments set the attribute and ignore any extras, while exactly one reads
        // it. For example, node:attr("value") returns the property string, or nil when it is null.
        if (len >= 2) {
            boolean result = false;
            try {
                String key = args.checkjstring(1);
                String val = args.checkjstring(2);
                result = nodeObj.setAttr(key, val);
            } catch (LuaError e) {
                LuaErrorHandler.handle(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // false is also returned for a bad argument or a caught error, not only for a refused
            // set.
            return valueOf(result);
        } else if (len >= 1) {
            String result = null;
            try {
                String key = args.checkjstring(1);
                result = nodeObj.getAttr(key);
            } catch (LuaError e) {
                LuaErrorHandler.handle(e);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result == null ? NIL : valueOf(result);
        }

        return NIL;
    }

    public void setScriptable(IDocScriptable scriptable) {
        this.scriptable = scriptable;
    }

    /**
     * 绑定节点事件，如onClick,onChange等<br>
     * <p>
     * LUA代码使用实例：传入参数1 事件方法 key ,如onClick,onChange，字符串<br>
     * 传入参数2 一个的function<br>
     * 例：nodeById:event("onClick",function(){});
     * </p>
     * @param args
     * @return NIL
     */
    public Varargs nodeEvent(LuaValue node, Varargs args) {      
        // Both an event name and a function are required, so fewer arguments bind nothing.
        if (args.narg() < 2) {
            return NIL;
        }
        Node nodeObj = toNode(node);
        if (nodeObj == null) {
            return NIL;
        }
        try {
            if (args.narg() >= 2) {
                String key = args.checkjstring(1);
                // checkfunction raises LuaError for anything that is not a function, so nothing is
                // bound in that case.
                LuaFunction val = args.checkfunction(2);
                nodeObj.bindEvent(key, val);
            }
        } catch (LuaError e) {
            LuaErrorHandler.handle(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NIL;
    }

    @Override
    public LuaValue call(LuaValue modname, LuaValue env) {
        LuaTable table = new LuaTable();
        for (int i = 0; i < functionNames.length; i++) {
            DocFunction func = new DocFunction(i, functionNames[i], this);
            table.set(functionNames[i], func);
        }
        //添加node描述方法
        nodeTable = new LuaTable();
        for (int i = 0; i < nodeFunctionNames.length; i++) {
            // The node opcodes follow the document functions, so nodeFunctionNames must stay in
            // the order of opNodeAttr and opNodeEvent.
            DocFunction func = new DocFunction(i + opNodeAttr, nodeFunctionNames[i],
                    this);
            nodeTable.set(nodeFunctionNames[i], func);
        }
        
        // Only the doc table goes into env. nodeTable can be reached only through Node values.
        env.set(libName, table);
        return table;
    }

    static final class DocFunction extends VarArgFunction {

        private DocLib lib;

        public DocFunction(int opcode, String name, DocLib lib) {
            this.opcode = opcode;
            this.name = name;
            this.lib = lib;
        }

        public Varargs invoke(Varargs args) {
            // Doc functions drop the doc table passed by a colon call. Node functions instead take
            // argument 1 as the node and the remaining arguments as their own.
            switch (opcode) {
                case opGetById:
                    return lib.getById( args.subargs(2));
                case opGetByAttr:
                    return lib.getByAttr(args.subargs(2));
                case opValidate:
                    return lib.validate(args.subargs(2));
                case opNodeAttr:
                    return lib.nodeAttr(args.arg(1), args.subargs(2));
                case opNodeEvent:
                    return lib.nodeEvent(args.arg(1), args.subargs(2));
                default:
                    // Unknown opcodes return no values instead of falling back to the parent's
                    // handling.
                    return NONE;
            }
        }
    }

    /**
     * A Lua-visible wrapper around one INodeScriptable that forwards attribute reads, attribute
     * writes and event binding to it.
     */
    public final class Node extends LuaValue {

        private INodeScriptable scriptObj;

        public Node(INodeScriptable scriptObj) {
            this.scriptObj = scriptObj;
        }

        public String getAttr(String key) {
            return scriptObj.getProperty(key);
        }

        public void bindEvent(String key, LuaValue func) {
            scriptObj.bindEvent(key, func);
        }

        public boolean setAttr(String key, String val) {
            return scriptObj.setProperty(key, val);
        }

        public LuaValue get(LuaValue key) {
            // Every key, not only attr and event, is looked up in nodeTable. That table is filled
            // in call, so call must have run before any Node is indexed.
            return nodeTable.get(key);
        }
        
        public int type() {
            return LuaValue.TUSERDATA;
        }

        /**
         * Reporting the userdata type name makes type(node) in Lua give "userdata".
         */
        public String typename() {
            return LuaValue.TYPE_NAMES[LuaValue.TUSERDATA];
        }
    }

    @Override
    public void dispose() {
        // Only the document reference is dropped. nodeTable and any Node values already created
        // keep their references.
        this.scriptable = null;
    }
}
