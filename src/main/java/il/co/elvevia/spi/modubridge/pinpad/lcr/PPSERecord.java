package il.co.elvevia.spi.modubridge.pinpad.lcr;

//Each record contains 3 fields -> Effective aid string, bin string AND priority of AID type integer
public class PPSERecord {
	/**
	 * bin is null when the record has no tag 42. LCRSession picks the highest priority above 0.
	 */
	public String aid;
	public String bin;
	public int priority;

	public PPSERecord(String _aid, String _bin, int _priority) {
		this.aid = _aid;
		this.bin = _bin;
		this.priority = _priority;
	}
}
