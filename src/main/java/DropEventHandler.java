/**
 * 	Handles files that are dropped on the SRF
 */

class DropEventHandler extends Thread {
	private SerialRenamerFrame srf;
	private int source;
	private int target;

	/**
	 *	Constructor
	 */
	DropEventHandler(SerialRenamerFrame srf, int source, int target) {
		this.srf = srf;
		this.source = source;
		this.target = target;
	}

	/**
	 *	Move file from source to target
	 */
	public void run() {
		// Runs on this thread once started, not on the thread that created the handler.
		srf.moveFile(source, target);
	}
}
