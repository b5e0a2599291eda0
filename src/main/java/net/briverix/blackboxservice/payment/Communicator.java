package net.briverix.blackboxservice.payment;

public interface Communicator {
    public void actionSelected(String pos);
    public void respond(String data);
}//end of the interface Communicator...
