/*
 * Remote callback through which a shared object's messages reach a client.
 */
package o3;

import java.rmi.Remote;
import java.rmi.RemoteException;

// 共有オブジェクトに送られたメッセージをクライアントに知らせる
public interface RemoteCallback extends Remote {
	public void send(String name, OxObject args[]) throws RemoteException;
}
