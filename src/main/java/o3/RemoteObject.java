/*
 * RMI interface through which a client reads and writes a shared object's properties, sends it
 * messages, and registers or removes a callback that is told of each message sent.
 */
package o3;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteObject extends Remote {
	public void putProp(String key, OxObject value) throws RemoteException;

	public OxObject getProp(String key) throws RemoteException;

	public RemoteObject send(String name, OxObject args[]) throws RemoteException;

	public Class<?> getClassObj() throws RemoteException;

	public String getClassName() throws RemoteException;

	public RemoteStatus getRemoteStatus(RemoteCallback callback) throws RemoteException;

	public void removeCallback(RemoteCallback callback) throws RemoteException;

	public int getBlockHashCode(String blockname) throws RemoteException;

}
