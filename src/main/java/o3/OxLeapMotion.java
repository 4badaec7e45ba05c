/*
 * Stand-in for the Leap Motion hand sensor. No such device exists here, so there is no input to
 * stop: stop, which the Stop and display-clear buttons call, does nothing.
 */
package o3;

public class OxLeapMotion
{
	public static void stop()
	{
	}
}
