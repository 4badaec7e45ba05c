/*
 * The client side of a shared object: the server tells it each message sent to the object, and it
 * runs the message on the client's own copy.
 */
package o3;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteCallbackServer extends UnicastRemoteObject implements RemoteCallback {
	private static final long serialVersionUID = -1350716389785301316L;

	OxObject obj;

	public RemoteCallbackServer(OxObject o) throws RemoteException {
		super();
		obj = o;
	}

	@Override
	public void send(String name, OxObject args[]) {
		try {
			obj.send(name, args);
		} catch (RuntimeException e) {
			// the script's own error: the sender gets it from the server's send
		}
	}
}
