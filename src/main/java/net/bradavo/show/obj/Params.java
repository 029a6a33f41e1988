/*
 * Only fields and no logic, so each starts at null or zero until something fills it.
 */
package net.bradavo.show.obj;

// The wall's settings, kept by Config.
public class Params {

	public String title;
	public int pageSize;
	public String scoreName;
	public int ss;
	// current points
	public int cs;
	public float scoreRate;
	// a line describing how points are earned
	public String sd;
	// 0 hides the offers
	public int us;
}
