/**
 * Runs handleItemEvent on its own thread instead of the thread that created it.
 */
class ItemEventHandler extends Thread
{

    public void run()
    {
        srf.handleItemEvent(source);
    }

    ItemEventHandler(SerialRenamerFrame serialrenamerframe, Object obj)
    {
        srf = serialrenamerframe;
        source = obj;
    }

    private SerialRenamerFrame srf;
    private Object source;
}
