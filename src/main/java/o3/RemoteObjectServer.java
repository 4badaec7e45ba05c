/*
 * RMI wrapper around one OxObject. Clients register callbacks through getRemoteStatus. Each send
 * forwards the message to those callbacks and drops any that fail, then runs the message on the
 * wrapped object. The result is returned inside a server taken from, or added to, the store's
 * share map, so each result object keeps one server.
 */
package o3;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Iterator;
import java.util.Vector;

public class RemoteObjectServer extends UnicastRemoteObject implements RemoteObject {
	private static final long serialVersionUID = 3471220227039964839L;

	OxObject obj;
	Vector<RemoteCallback> callbacks = new Vector<RemoteCallback>();

	public RemoteObjectServer(OxObject o, Vector<RemoteCallback> v) throws RemoteException {
		super();
		obj = o;
		// The given vector itself becomes the callback list, so the caller and this server share
		// one list.
		callbacks = v;
	}

	@Override
	public void putProp(String key, OxObject value) {
		obj.putProp(key, value);
	}

	@Override
	public OxObject getProp(String key) {
		return obj.getProp(key);
	}

	@Override
	public int getBlockHashCode(String blockname) {
		OxObject o = obj.getProp(blockname);
		if (o instanceof OxBlock)
			return o.hashCode();
		// -1 marks a property that is missing or is not a block.
		return -1;
	}

	@Override
	public RemoteObject send(String name, OxObject args[]) {
		Vector<RemoteCallback> olds = null;
		// The loop walks a copy so that failed callbacks can be removed from the real list
		// afterwards.
		Vector<RemoteCallback> stmp = new Vector<RemoteCallback>(callbacks);
		for (Iterator<RemoteCallback> i = stmp.iterator(); i.hasNext();) {
			RemoteCallback rc = i.next();
			try {
				rc.send(name, args);
			} catch (Exception e) {
				if (olds == null)
					olds = new Vector<RemoteCallback>();
				olds.addElement(rc);
			}
		}
		if (olds != null)
			for (Iterator<RemoteCallback> i = olds.iterator(); i.hasNext();) {
				callbacks.removeElement(i.next());
			}
		OxObject ret = obj.send(name, args);
		if (ret == null)
			return null;

		RemoteObjectServer share = RemoteStoreServer.getInstance().getSharemap(ret);
		if (share == null) {
			try {
				share = new RemoteObjectServer(ret, new Vector<RemoteCallback>());
			} catch (Exception ex) {
				UI.printErr(ex.toString());
			}

			RemoteStoreServer.getInstance().putSharemap(ret, share);
		}
		return share;
	}

	@Override
	public Class<? extends OxObject> getClassObj() {
		return obj.getClass();
	}

	@Override
	public String getClassName() {
		return obj.getClass().getName();
	}

	@Override
	public RemoteStatus getRemoteStatus(RemoteCallback callback) {
		callbacks.addElement(callback);
		obj.beforePut();
		return obj.getRemoteStatus();
	}

	@Override
	public void removeCallback(RemoteCallback callback) {
		callbacks.removeElement(callback);
	}
}
