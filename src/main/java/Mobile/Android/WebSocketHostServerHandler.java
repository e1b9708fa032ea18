/*
 * Handles one web-socket client message on its own thread. It reads the Request element and, for
 * GetLiterals, hands the action and message to the parent's setReply; for any other action nothing
 * further happens.
 */
package Mobile.Android;

public class WebSocketHostServerHandler extends Thread {
  	WebSocketServerConnector parent;
  	String message;
   	String clientName;

  	 public WebSocketHostServerHandler(WebSocketServerConnector parent, String clientName, String message) {
        this.parent = parent;   	     
        this.message = message;
        this.clientName = clientName;
        
  	 }
  	
  	public void run(){
  		String action;

  		// A message without a Request element gives "", which matches none of the actions.
  		action = Utility.getElement("Request", message);
  		System.out.println("Action " + action);
  		if(action.equalsIgnoreCase("GetLiterals") ) {
  			parent.setReply(action, message);
  		}  		
  		if(action.equalsIgnoreCase("ShowMessage") ) {
  			if(!parent.program.messageDialogIsShowing()){
  			   return;
  			}
  		}  		
  		if(action.equalsIgnoreCase("StationLimitExceeded") ) {
  			return;
  		}
  	}

}
