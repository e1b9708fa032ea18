package il.co.elvevia.spi.modubridge.pinpad.lcr;

import java.util.ArrayList;

/**
 * Holds one transaction's AID choice. lcrLogicPhase1 must run first. selectedAid holds the result
 * of the last phase run.
 */
public class LCRSession {
	/**
	 * Errors are 100 and up, outcomes 1 to 4. LCR_CONTINUE_WITH_NON_EFTPOS_AID means
	 * lcrLogicPhase2 must follow.
	 */
	public static final int ERR_LCR_MUST_DO_PHASE1       = 100;
		public static final int ERR_LCR_INVALID_EFTPOS_AID_LIST	 = 101;
	static final int ERR_LCR_INVALID_THRESHOLD_AMOUNT = 102;

	public static final int LCR_COMPLETE_NORMALLY                    = 1;
	public static final int LCR_COMPLETE_WITH_EFTPOS                 = 2;
	public static final int LCR_COMPLETE_WITH_NON_EFTPOS_AID         = 4;
	public static final int LCR_CONTINUE_WITH_NON_EFTPOS_AID = 3;

	private final LCR lcrData; // Setup LCR data inside the object

	private String selectedAid;

	// The variable which holds the id of the highest priority, non-eftpos app
	// inside the ppse collection.
	private String highestPriorityAid;

	// In case phase1 logic will not suffice, we must implement phase2 using
	// this flag and this member variable
	private boolean needPhase2 = false;

	// Important! The variable which holds BIN number of card, it may be set
	// inside phase1. tag 42 may be set in the ppse collection!
	private String tag42Bin;
	private String eftposAid;

	/**
	 * Constructor. Stores the given LCR setup data for use by this session
	 */
	public LCRSession(LCR lcr_setup) {
		this.lcrData = lcr_setup;
	}

	public String getSelectedAid() {
		return this.selectedAid;
	}

	/**
	 * Implements LCR logic for phase 1. We must know transaction amount to do
	 * this. Phase 2 may be done later if we have to ask the ICC which one of
	 * the scheme apps to use (interface may not have contact)
	 * 
	 * @param tranAmount
	 * @param ppseResults
	 * @return LCR status code (See top of this file)
	 */
	public int lcrLogicPhase1(int tranAmount,
			ArrayList<PPSERecord> ppseResults) {

		// If LCR not enabled, complete normally as if nothing happened
		if (!lcrData.lcrEnabled) {
			return LCR_COMPLETE_NORMALLY;
		}

		// If threshold amount not set complete with error
		if (lcrData.thresholdAmount == -1) {
			// -1 marks the threshold as not configured.
			return ERR_LCR_INVALID_THRESHOLD_AMOUNT;
		}

		// If Eftpos AID list is null or empty complete with error
		if (lcrData.eftposAidList == null) {
			return ERR_LCR_INVALID_EFTPOS_AID_LIST;
		}
		if (lcrData.eftposAidList.isEmpty()) {
			return ERR_LCR_INVALID_EFTPOS_AID_LIST;
		}

		// If Eftpos AID not found in PPSE response, fallback to non-EftPos -->
		// Complete normally as if nothing happened
		if (!isEftposAidInPpseResponse(ppseResults)) {
			return LCR_COMPLETE_NORMALLY;
		}

		// If number of PPSE results is 1, complete with EftPos, set selected
		// aid id to be the eftpos aid id
		if (ppseResults.size() == 1) {
			selectedAid = this.eftposAid;
			return LCR_COMPLETE_WITH_EFTPOS;
		}

		int parseResult = parseHighestPriorityAid(ppseResults);
		if (parseResult != 0) {
			return parseResult;
		}

		// Finished identifying the aid with the highest priority, now we need
		// to see check Bin number in order to decide which aid to use.
		// If we must decide between eftpos and non-eftpos, we first check if
		// Bin number is credit or debit.
		if ((tag42Bin) != null) {
			if (checkIfBinIsCredit(this.tag42Bin)) {
				selectedAid = this.highestPriorityAid;
				return LCR_COMPLETE_WITH_NON_EFTPOS_AID;
			}
			
			// If card Bin is debit, we must check if transaction amount is
			// greater than threshold amount, if it is we select eftpos aid, if
			// it isn't we complete normally with non-eftpos. if card Bin is
			// credit, we complete normally with non-eftpos.
			if (tranAmount < lcrData.thresholdAmount) {
				selectedAid = this.highestPriorityAid;
				return LCR_COMPLETE_WITH_NON_EFTPOS_AID;
			} else {
				selectedAid = this.eftposAid;
				return LCR_COMPLETE_WITH_EFTPOS;
			}
		} else {
			// We must continue to phase2 to figure out whether to use the
			// EftPos AID, therefore we must continue with a non-EftPos AID for
			// now and call lcrLogicPhase2().
			selectedAid = this.highestPriorityAid;
			needPhase2 = true;
			// Complete with non-eftpos-aid --> but we must continue with phase2
			// before we know the actual result. Therefore phase2 is a must!
			return LCR_CONTINUE_WITH_NON_EFTPOS_AID;
		}
	}

	/**
	 * LCR Logic. Phase2 of LCR logic including ICC Bin Read + check bin number
	 * for credit or debit card
	 * 
	 * @param tranAmount
	 * @param pan
	 * @return LCR status code (See top of this file)
	 */
	public int lcrLogicPhase2(int tranAmount, String pan) {
		// Check flag if phase2 is required, it is set inside phase1 member
		// variable, if it wasn't set, user must run phase 1 in order to come
		// here..
		if (!needPhase2) {
			return ERR_LCR_MUST_DO_PHASE1;
		}

		// parse PAN number for Bin
		String Bin = parseBinFromPan(pan);

		// If Bin number is credit, complete normally with non-eftpos
		if (checkIfBinIsCredit(Bin)) {
			selectedAid = this.highestPriorityAid;
			return LCR_COMPLETE_WITH_NON_EFTPOS_AID;
		}

		// If card Bin is debit, we must check if transaction amount is
		// greater than threshold amount, if it is we select eftpos aid, if
		// it isn't we complete normally with non-eftpos
		if (tranAmount < lcrData.thresholdAmount) {
			selectedAid = this.highestPriorityAid;
			return LCR_COMPLETE_WITH_NON_EFTPOS_AID;
		} else {
			selectedAid = this.eftposAid;
			return LCR_COMPLETE_WITH_EFTPOS;
		}
	}

	private String parseBinFromPan(String pan) {
		// The BIN is the first six digits, so pan must be non-null and at least 6 characters, or
		// this throws.
		String Bin = pan.substring(0, 6);
		return Bin;
	}

	/**
	 * Checks if card BIN is credit or debit card. If debit is in BIN_database
	 * returns false. If credit returns true
	 * 
	 * @param Bin
	 * @return true if the BIN is not in the debit BIN database
	 */
	private boolean checkIfBinIsCredit(String Bin) {
		// Any BIN absent from the debit list, including unknown ones, counts as credit.
		if (lcrData.debitBinDatabase.contains(Bin)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns true if the EftPos id number (such as A00000084006080) is found
	 * in the given ppse results
	 * 
	 * @param ppseResults
	 * @return true if an EftPos AID was found
	 */
	private boolean isEftposAidInPpseResponse(ArrayList<PPSERecord> ppseResults) {
		// Records are checked in list order; the first exact match against any configured AID
		// wins.
		for (PPSERecord r : ppseResults) {
			for (String eftAid: lcrData.eftposAidList) {
				if (r.aid.equals(eftAid)) {
					this.eftposAid = eftAid;
					return true;
				}
			}
		}
		
		return false;
	}

	private int parseHighestPriorityAid(ArrayList<PPSERecord> ppseResults) {

		// FUNCTION VARIABLES
		int highestPriority = 0;

		// Parse through the PPSE results, search for the HIGHEST priority
		// number.
		// After identifying, it is important to save its AID id, we may later
		// decide to use this AID.
		// its also important to save its Bin number, we may want to use it for
		// LCR logic
		for (PPSERecord ppser : ppseResults) {

			// Strict greater-than keeps the earlier record on ties. Priorities of 0 or below never
			// match, so highestPriorityAid stays null if every priority is 0 or below.
			if (ppser.priority > highestPriority) {
				highestPriority = ppser.priority;
				this.highestPriorityAid = ppser.aid;

				// If PPSE results also include bin number (tag 0x42), keep it
				// in tag42Bin
				if (!(ppser.bin ==null)) {
					this.tag42Bin = ppser.bin;
				}
			}
		}
		return 0;
	}
}
