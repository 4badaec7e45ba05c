/*
 * What a figure (OxPath) sends to a client that shares it: its points, position, scale, direction,
 * line and colour. The client rebuilds its own copy from it in afterGetcopy.
 */
package o3;

public class PathStatus extends RemoteStatus
{
	private static final long serialVersionUID = 1437205569224893946L;

	float xpos, ypos;
	double vx, vy, direction;
	PathArray pathary;
	float thick;
	OxColor color;
	boolean fillp;
}
