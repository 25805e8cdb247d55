// This class passes an action event source to the frame's handler
// and runs it as a separate thread.

class ActionEventHandler extends Thread
{ private SerialRenamerFrame srf;
  private Object source;

  ActionEventHandler(SerialRenamerFrame srf, Object source)
  { this.srf = srf; this.source = source; }

  /**
   * Calls the frame's handler on this thread once started, not on the caller's thread.
   */
  public void run()
  { this.srf.handleActionEvent(this.source); }

}
