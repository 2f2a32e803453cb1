/*
 * Builds a fixed help screen: a NavigableForm titled "Help" with one text item that explains the
 * tower list, its records, filtering by difficulty and what deleting a tower loses.
 */
package peltavex;

import javax.microedition.lcdui.StringItem;

import unnamed.NavigableForm;

final class HelpForm extends NavigableForm
{
	/**
	 * All content is set here, so every instance shows the same text and nothing changes it later.
	 */
	public HelpForm()
	{
		super("Help");
		// append string
		append(new StringItem(
			null,
			"The list contains the towers that you built or tried to build. " +
			"It's refilled automatically when you select \"New game\" in the main menu.\n\n" +
			"Tower number, your personal and world records are also contained in the list. " +
			"If you tried to build a tower but didn't assemble it even once, " +
			"\"?\" symbol would be displayed instead of your personal record.\n\n" +
			"Choose \"New tower\" menu command to add tower to the list.\n\n" + 
			"Note that the list contains only the towers for the selected difficulty level. " +
			"You can switch the difficulty level using the menu on the main screen.\n\n" +
			"If you delete a tower, you will miss your personal and world records for that tower. " +
			"But it doesn't affect you personal game IQ."));
	}
}
