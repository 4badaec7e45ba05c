/*
 * RMI store of named objects. Constructing it records it as the instance getInstance returns,
 * creates a registry on the system's server port and binds itself there under the system's server
 * name. Stored objects live in the static map. sharemap links each object to the
 * RemoteObjectServer made for it, so getShare and RemoteObjectServer.send reuse one server per
 * object.
 */
package o3;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class RemoteStoreServer extends UnicastRemoteObject implements RemoteStore {
	private static final long serialVersionUID = 8955275540568732478L;

	private static RemoteStoreServer rss;

	static HashMap<String, OxObject> map = new HashMap<String, OxObject>();
	static Map<OxObject, RemoteObject> sharemap = Collections.synchronizedMap(new HashMap<OxObject, RemoteObject>());

	UI frame;
	Registry rgst;

	/**
	 * Null until the constructor has run.
	 */
	public static RemoteStoreServer getInstance() {
		return rss;
	}

	public RemoteStoreServer(UI f) throws RemoteException {
		super();
		rss = this;
		this.frame = f;
		try {
			rgst = LocateRegistry.createRegistry(OxSystem.getSystem().getServerPortNo());
			rgst.bind(OxSystem.getSystem().getServerPortName(), this);
		} catch (Exception ex) {
			// A registry failure is only printed; the object is still built but is not bound by
			// name.
			UI.printErr(ex.toString());
		}
	}

	public synchronized void deleteAll() {
		map.clear();
		sharemap.clear();
	}

	@Override
	public synchronized OxObject getCopy(String key) {
		return map.get(key);
	}

	@Override
	public String getNameValueStr() {
		return nameValueStr();
	}

	// Shares a stored object: its RemoteObjectServer is made once, and the object is shown on
	// this server's own canvas.
	@Override
	public synchronized RemoteObject getShare(String key) throws RemoteException {
		OxObject obj = map.get(key);
		// A missing key gives null. afterGetcopy is called only the first time the object is
		// shared.
		if (obj == null)
			return null;
		RemoteObjectServer share = getSharemap(obj);
		if (share == null) {
			obj.afterGetcopy(frame);
			share = new RemoteObjectServer(obj, new Vector<RemoteCallback>());
			putSharemap(obj, share);
		}
		return share;
	}

	public RemoteObjectServer getSharemap(OxObject obj) {
		return (RemoteObjectServer) sharemap.get(obj);
	}

	public synchronized String nameValueStr() {
		String ret = "";
		for (Iterator<String> i = map.keySet().iterator(); i.hasNext();) {
			String key = i.next();
			OxObject value = map.get(key);
			// One line per entry: a key holding an OxUpto gives "key (Upto)", with no " : " part
			// because its value string is empty.
			ret += key + " (" + value.getTypeName() + ")";
			String valueStr = value.getValueStr();
			if (!valueStr.equals(""))
				ret += " : " + valueStr;
			ret += "\n";
		}
		return ret;
	}

	@Override
	public synchronized void put(String key, OxObject value) {
		map.put(key.intern(), value);
		// The editor panel's list of server objects is refreshed after each put or remove.
		UI.defaultmain.editorPanel.refreshSvObj();
	}

	public void putSharemap(OxObject obj, RemoteObject sv) {
		sharemap.put(obj, sv);
	}

	@Override
	public synchronized OxObject remove(String key) {
		OxObject ret = map.remove(key.intern());
		UI.defaultmain.editorPanel.refreshSvObj();
		return ret;
	}
}
