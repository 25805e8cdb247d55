/**
 * Holds a frame and an event source, and in run passes the source to the frame's handleItemEvent,
 * on a thread of its own once started.
 */
class ItemEventHandler extends Thread
{

    public void run()
    {
        srf.handleItemEvent(source);
    }

    ItemEventHandler(SerialRenamerFrame srf, Object source)
    {
        this.srf = srf;
        this.source = source;
    }

    private SerialRenamerFrame srf;
    private Object source;
}
