/*
 * Settings of this machine's object server: the RMI port (system property o3.server.port, 1099 if
 * unset), the name the store is bound under (o3.server.name, "o3store") and this machine's address
 * as shown beside the server check box.
 */
package o3;

import java.net.InetAddress;

public class OxSystem
{
	static OxSystem system = new OxSystem();

	int portNo = Integer.getInteger("o3.server.port", 1099);
	String portName = System.getProperty("o3.server.name", "o3store");

	public static OxSystem getSystem()
	{
		return system;
	}

	public int getServerPortNo()
	{
		return portNo;
	}

	public String getServerPortName()
	{
		return portName;
	}

	public String getIP()
	{
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception ex) {
			return "localhost";
		}
	}
}
