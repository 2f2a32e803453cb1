/*
 * Base for forms that state an SMS cost. The title defaults to "Fee SMS", and showPriceInfo
 * appends either the configured price plus an operator-list hyperlink or a generic operator
 * notice.
 */
package unnamed;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

// contain SMS pricing info
abstract public class SmsPriceForm extends NavigableForm {

    public SmsPriceForm(String title) {
        super(title != null ? title : "Fee SMS");
    }

    public final void showPriceInfo() {
        Settings settings = AppHolder.getRecords();

        String price = settings.readString(Settings.smsPrice),
                operatorsListURL = settings.readString(17);
        // A missing or empty price selects the generic notice, so the link appears only next to a
        // price.
        if( price != null && price.length() > 0 ) {
            append( new StringItem( null, "SMS price is about " + price +
                " excluding VAT (depends on your operator). See the full list of"
                + " operators and their prices on the site\n")  );
            append( new StringItem( null, operatorsListURL + "\n\n", Item.HYPERLINK));
        } else {
            append( new StringItem( null, "SMS price is set up by your operator.\n\n")  );
        }
    }
}
