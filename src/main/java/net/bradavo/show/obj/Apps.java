/*
 * Carries one offer between screens and the service; as a Serializable it can travel in an Intent
 * extra, which MonitorService reads with getSerializableExtra.
 */
package net.bradavo.show.obj;

import java.io.Serializable;

// One offer of the wall as the offer server lists it, with its download state.
public class Apps implements Serializable {

	private static final long serialVersionUID = 1L;

	// from the offer server
	public String id;
	public String name;
	public String pkName;
	public String url;
	public String des;
	public String detail;
	public int score;
	// the step (see curact) at which the offer pays its points
	public int action;

	// status: 0 normal, 1 downloading, 2 download paused, 3 install, 4 run, 5 complete
	public int status;
	// step reached: 1 downloaded, 2 installed, 3 run, 4 run again
	public int curact;
	public int maxLength;
	public int curProgress;
	public double curProgressD;
}
