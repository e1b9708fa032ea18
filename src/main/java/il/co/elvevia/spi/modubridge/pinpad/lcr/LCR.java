package il.co.elvevia.spi.modubridge.pinpad.lcr;

import java.util.ArrayList;

/**
 * Least cost routing setup read by LCRSession: whether routing is on, the amount threshold (-1
 * when not configured), the eftpos AIDs and the BINs of debit cards.
 */
public class LCR {
	public boolean lcrEnabled = false;

	public int thresholdAmount = -1;

	public ArrayList<String> eftposAidList = new ArrayList<>();

	public ArrayList<String> debitBinDatabase = new ArrayList<>();
}
