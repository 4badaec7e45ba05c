/*
 * RMI interface to a keyed store of objects: put, remove or fetch one, list all as text, or share
 * one as a remote object.
 */
package o3;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteStore extends Remote {
	public void put(String key, OxObject value) throws RemoteException;

	public OxObject remove(String key) throws RemoteException;

	public OxObject getCopy(String key) throws RemoteException;

	public String getNameValueStr() throws RemoteException;

	public RemoteObject getShare(String key) throws RemoteException;
}
