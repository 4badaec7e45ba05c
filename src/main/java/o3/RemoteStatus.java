/*
 * The state of a shared object that RemoteObjectServer.getRemoteStatus sends to a new client, so
 * that it can build its own copy. A plain object has none; figures send a PathStatus.
 */
package o3;

import java.io.Serializable;

public class RemoteStatus implements Serializable
{
	private static final long serialVersionUID = -2314306862744451085L;
}
