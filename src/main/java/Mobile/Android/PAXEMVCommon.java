package Mobile.Android;

import java.util.Hashtable;

import mobile.pos.AccuPOS;

/**
 * Installs a new LorneLiaEMVConnector as the program's EMV connector, replacing any previous one.
 */
public class PAXEMVCommon {
	public AccuPOS program = null;
	
	public PAXEMVCommon(AccuPOS app) {
		program = app;
	}
	public void initialize(Hashtable info) {
		
		program.emvConnector = new LorneLiaEMVConnector(program);
		
		program.emvConnector.initialize(info);
	}
}
