/*
 * Exposes a script-level client for a remote RMI object store. connect looks up a RemoteStore by
 * host, configured port and configured name, and keeps it on the instance. put, get and remove
 * then forward keyed objects to that store, returning this on success and the undefined value
 * otherwise, so they only act after connect has succeeded. Objects are prepared with beforePut and
 * flatten before sending, and are rebound with afterGetcopy and a root parent after fetching. Two
 * static maps, shared by all instances, pair remote objects with local objects and with registered
 * callbacks until clearAll empties them.
 */
package o3;

import java.lang.reflect.Method;
import java.rmi.Naming;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Pattern;

public class OxStore extends OxObject {

    private static final long serialVersionUID = -3159918520559946397L;

    RemoteStore store = null;

    // リモートオブジェクトの元objectのマップ
    static HashMap<RemoteObject, OxObject> servermap = new HashMap();
    // リモートオブジェクトのコールバック
    static HashMap<RemoteObject, RemoteCallback> callbacks = new HashMap();

    // これは、メソッド群です。
    static {
        // Starts from a clone of the OxObject table so inherited script methods stay available,
        // then adds the store-specific keys; a reflection failure is only printed, leaving the
        // table partly built.
        try {
            @SuppressWarnings("unchecked")
            HashMap<String, Method> m =
                (HashMap<String, Method>) methstab.get("OxObject").clone();
            methstab.put("OxStore", m);
            m.put("names", OxStore.class.getMethod("getNames", margs));
            m.put("remove", OxStore.class.getMethod("remove", margs));
            m.put("port?", OxStore.class.getMethod("getPort", margs));
            CmdAlias.set(OxStore.class, "server", m);
        } catch (Exception ex) {
            UI.printErr(ex.toString());
        }
    }

    // コンストラクタ
    public OxStore() {
        cname = "OxStore";
        setSelfProp();
        parent = OxRoot.getRoot(); // 例外的
    }

    // 型名
    public String getTypeName() {
        return UI.getMsg("ServerObjName");
    }

    // 属性値
    public String getValueStr() {
        return "";
    }

    // 文字列化
    public String toString() {
        return getTypeName();
    }

    // サーバのPORT番号
    public OxObject getPort(OxObject ctx, OxObject[] args) {
        // Arguments are ignored; the port comes from the system settings.
        return new OxNumber(OxSystem.getSystem().getServerPortNo());
    }

    // サーバの登録名
    public String getNames() {
        // Without a connection, or when the remote call throws, the result is an empty string, so
        // callers never get null.
        if (store != null) {
            try {
                return store.getNameValueStr();
            } catch (Exception e) {
                UI.printErr(e.toString());
                return "";
            }
        }
        return "";
    }

    // 登録名
    public OxObject getNames(OxObject ctx, OxObject[] args) {
        String s = getNames();
        // An empty result still splits into one empty element, so an unconnected store yields an
        // array holding one empty string.
        String[] str = s.split("\n");
        Vector<OxObject> v = new Vector<>();
        for (int i = 0; i < str.length; i++) {
            // リストアップするだけなので、キーの空白以降は捨てる。
            String ss = Pattern.compile(" .*").matcher(str[i]).replaceAll("");
            v.add(new OxString(ss));
        }
        return new OxArray(v);
    }

    // 接続
    public OxObject connect(OxObject ctx, OxObject[] args) {
        String host = "localhost";
        if (args.length >= 1) {
            host = args[0].toString();

            // 全角数字 → 半角数字
            String zenkakuIP =
                "^([0-9０-９]{1,3})[.．]([0-9０-９]{1,3})[.．]([0-9０-９]{1,3})[.．]([0-9０-９]{1,3})$";
            if (host.matches(zenkakuIP)) {
                // Only a whole four-part dotted address of 1 to 3 digits per part, with full-width
                // or half-width digits and dots, is passed to toHalfNumStr; host names pass
                // through unchanged.
                host = toHalfNumStr(host);
            }
        }

        String uri =
            "rmi://" +
            host +
            ":" +
            OxSystem.getSystem().getServerPortNo() +
            "/" +
            OxSystem.getSystem().getServerPortName();
        try {
            store = (RemoteStore) Naming.lookup(uri);
        } catch (Exception e) {
            // たぶんc.serverを起動すれば大丈夫・・・
            EditorPanel ep = UI.defaultmain.editorPanel;
            try {
                // 自分のサーバならc.serverを起動しなくてはいけない
                if (host.matches("localhost")) {
                    if (ep != null && !ep.isCserverSelected()) {
                        // 「c.server」を選択
                        ep.setCserverSelected(true);
                    }
                }
                store = (RemoteStore) Naming.lookup(uri);
            } catch (Exception ex) {
                // When the retry also fails the c.server option is cleared, an error is printed
                // and undefined is returned, with store keeping its previous value.
                if (ep != null) {
                    ep.setCserverSelected(false);
                }
                UI.printErr(
                    UI.getMsg("ServerObjName") +
                    " " +
                    host +
                    UI.getMsg("ConnectMsg")
                );
                return OxUndef.getUndef();
            }
        }
        return this;
    }

    // サーバーにオブジェクトを入れる
    // put key object
    public synchronized OxObject put(OxObject ctx, OxObject[] args) {
        // Needs both a key and a value plus a live connection; otherwise nothing is sent.
        if (args.length >= 2 && store != null) {
            // 背景・旋律・楽器オブジェクトは対応しない
            if (
                args[1] instanceof OxBackground || args[1] instanceof OxMelodyCommon || args[1] instanceof OxInstrumentCommon
            ) {
                return OxUndef.getUndef();
            }
            OxObject obj = args[1];
            boolean v = false;
            try {
                // Holding the value's lock keeps beforePut, the remote put and afterPut together
                // against other threads using the same object.
                synchronized (obj) {
                    obj.beforePut();
                    obj.flatten();

                    // Windowsは一端クローズする
                    if (obj instanceof OxGUI) {
                        OxObject[] a = { new OxBoolean(false) };
                        // Visibility is read before hiding so that only windows that were open get
                        // reopened after the put.
                        v = ((OxGUI) obj).isVisible();
                        ((OxGUI) obj).hide(ctx, a);
                    }
                    store.put(args[0].toString(), obj);

                    if (obj instanceof OxGUI && v) {
                        OxObject[] a = { new OxBoolean(v) };
                        ((OxGUI) obj).show(ctx, a);
                    }
                    obj.afterPut();
                }
            } catch (Exception e) {
                // Any exception, including one from the remote put, returns undefined; afterPut
                // and reshowing are then skipped.
                return OxUndef.getUndef();
            }
            return this;
        }
        return OxUndef.getUndef();
    }

    // サーバーのオブジェクトを消去する
    // remove "key"
    public synchronized OxObject remove(OxObject ctx, OxObject[] args) {
        if (args.length >= 1 && store != null) {
            try {
                store.remove(args[0].toString());
            } catch (Exception e) {
                return OxUndef.getUndef();
            }
            return this;
        }
        return OxUndef.getUndef();
    }

    // サーバーからオブジェクトを取り出す
    // get "key"
    public synchronized OxObject get(OxObject ctx, OxObject[] args) {
        if (args.length >= 1 && store != null) {
            try {
                OxObject ret = store.getCopy(args[0].toString());
                if (ret == null) {
                    // A null copy from the store is reported as undefined.
                    return OxUndef.getUndef();
                } else {
                    // The copy is rebound to the main UI and re-parented to the root; GUI objects
                    // are always shown, whatever their visibility was when put.
                    ret.afterGetcopy(UI.defaultmain);
                    ret.setParent(OxRoot.getRoot());
                    if (ret instanceof OxGUI) {
                        OxObject[] a = { new OxBoolean(true) };
                        ((OxGUI) ret).show(ctx, a);
                    }
                    return ret;
                }
            } catch (Exception e) {
                return OxUndef.getUndef();
            }
        }
        return OxUndef.getUndef();
    }

    // サーバーのオブジェクトを共有する
    // share "key"
    public OxObject share(OxObject ctx, OxObject[] args) {
        if (args.length >= 1 && store != null) {
            try {
                RemoteObject sv = store.getShare(args[0].toString());
                if (sv != null) {
                    return new OxRemote(sv);
                }
            } catch (Exception e) {
                UI.printErr(e.toString());
            }
        }
        return OxUndef.getUndef();
    }

    public static void putServermap(RemoteObject sv, OxObject o) {
        servermap.put(sv, o);
    }

    public static OxObject getServermap(RemoteObject sv) {
        return servermap.get(sv);
    }

    public static void putCallbacks(RemoteObject sv, RemoteCallback c) {
        callbacks.put(sv, c);
    }

    // すべてのマップをクリア
    public static void clearAll() {
        // The servermap is emptied first; each callback is then removed from its remote object
        // before the callbacks map is emptied.
        servermap.clear();
        if (callbacks == null) return;

        Iterator<RemoteObject> i = callbacks.keySet().iterator();
        while (i.hasNext()) {
            RemoteObject sv = i.next();
            try {
                // A failure on one remote object is ignored so the rest still get their callbacks
                // removed.
                sv.removeCallback(callbacks.get(sv));
            } catch (Exception e) {
            }
        }
        callbacks.clear();
    }
}
