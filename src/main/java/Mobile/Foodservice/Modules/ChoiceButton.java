/*
 * A Button that can carry a Choice: the name constructor creates a Choice from that name, while
 * the plain constructor leaves it null, with size 1 by 1 and added false.
 */
package Mobile.Foodservice.Modules;

import QuasaLix.Choice;

import android.content.Context;
import android.widget.Button;

public class ChoiceButton extends Button {

	Context program = null;
	int width = 1;
	int height = 1;
	Choice choice = null;
	boolean added = false;	

	public ChoiceButton(Context mainProgram, String choiceName) {
		super(mainProgram);
		program = mainProgram;
		
		choice = new Choice(choiceName);
	}
	public ChoiceButton(Context mainProgram) {
		super(mainProgram);
		program = mainProgram;
		width = 1;
		height = 1;
		added = false;
	}
}
