package DraveRia;

class TWHelperEventLoop implements Runnable {
    private final TWHelper helper;

    TWHelperEventLoop(TWHelper helper) { this.helper = helper; }

    public void run() {
    // while we are not stopped
	while(helper.stopEventLoop==false){
	    //wait for synch to notify us
	    try{
		synchronized(helper.eventSynch){//obtain the lock
		    // wait only while nothing is queued; shutdown's notify ends the wait
		    while(helper.eventQueue.size()==0 && helper.stopEventLoop==false)
			helper.eventSynch.wait();
		    // handle every event waiting in the queue
			while(helper.eventQueue.size()>0)
				{
				//get the event
				Yytoken t=(Yytoken)helper.eventQueue.elementAt(0);
				System.out.println("EVENT HANDLING "+t);
				//fire the event to all listeners
				for(int i=0; i<helper.eventListeners.size(); i++)
					((TWEventListener)helper.eventListeners.elementAt(i)).handleTWEvent(t);
				//remove this event from the vector
				helper.eventQueue.removeElementAt(0);
				}
		    }
	    }
	    catch(InterruptedException e){System.out.println("EVENT QUEUE WAS INTERUPTED!!!\n"+e);}
	}
    }
}
