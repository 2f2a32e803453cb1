/*
 * Keeps a stack of screens on a Display and shows the top one after each push or pop, and adds
 * static helpers for splitting strings, pulling a number out of an address, weighting text width
 * and showing alerts. pushScreen and popScreen call flush on Singleton's instance before they
 * change the stack. Only the Display constructor creates the stack; the no-argument constructor
 * leaves it null.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class ScreenNavigator {
    private Display         display;
    private Stack           screenStack;

    public ScreenNavigator() {
    }

    /**
     * Every delimiter ends a field, so empty fields are kept: "a,,b" with ',' gives "a", "", "b",
     * and "a," gives "a" and a final empty string. Null input returns null.
     */
    public static String[] split(String string, char delim)
    {
        if( string == null ) return null;

        Vector/*<String>*/ first = new Vector();
        for( int pos = 0;; ) {
            int rev;

            if( (rev = string.indexOf( delim, pos)) == pos ) {
                first.addElement("");
                pos = rev + 1;
                continue;
            }
            if( rev >= 0 ) {
                    first.addElement( string.substring( pos, rev) );
                    pos = rev + 1;
            } else {
                 first.addElement( string.substring( pos) );
            }

            if( rev < 0) break;
        }

        String[] result = new String[first.size()];
        first.copyInto(result);

        return result;
    }

    /**
     * Starts at the first digit or '+', drops that one leading '+', and stops at the next
     * character outside digits and '+'. For example, "Tel:+123 45" gives "123". It returns null
     * when no digit or '+' is present, and "+" alone gives an empty string.
     */
    public static String extractNumber( String address, boolean skipAllPlus) {
        String validNumberChars = "0123456789+";

        int leftOffset = -1;
        for( int i = 0; i < address.length(); i++)
            if( validNumberChars.indexOf(address.charAt(i)) >= 0) {
                leftOffset = i;
                break;
            }

        if( leftOffset < 0) return null;

        if( address.charAt(leftOffset) == '+' )
                leftOffset++;

        int rightOffset = -1;
        for( int i = leftOffset; i < address.length(); i++)
            if( validNumberChars.indexOf(address.charAt(i)) < 0) {
                rightOffset = i;
                break;
            }
        if( rightOffset < 0 )  rightOffset = address.length();

        String number = address.substring( leftOffset, rightOffset);

        return number;
    }

    /**
     * Characters in the escaped set count 2 and all others count 1, so "a[b" measures 4. If any
     * character is above 127, the result is instead twice the length.
     */
    public static int measureWidth( String s) {
        if(s == null) return 0;
        int result = 0;

        boolean sharp = false;
        for( int i = 0; i < s.length(); i++)
            if( s.charAt(i) > 127) {
                sharp = true; break;
            }

        for( int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            result += ( isEscapedChar(c) )  ?  2 : 1;
        }

        if( sharp)  result = s.length() << 1;

        return result;
    }

    /**
     * Uses the same weighting as measureWidth. With any character above 127 it keeps width/2
     * characters; otherwise it keeps the longest prefix that fits, so "ab{c" with width 3 gives
     * "ab".
     */
    public static String truncateToWidth( String source, int width) {
        boolean sharp = false;
        for( int i = 0; i < source.length(); i++)
            if( source.charAt(i) > 127) {
                sharp = true; break;
            }
        if( sharp == true) {
            return source.substring( 0, width / 2);   // one char in 2 byte
        }

        int w = 0;
        int i = 0;
        for(; i < source.length(); i++) {
            char ch = source.charAt(i);
            int chWidth = 1;
            if( isEscapedChar(ch) )  chWidth++;

            if( w + chWidth > width )  break;

            w += chWidth;
        }

        return source.substring( 0, i);
    }

    private static boolean isEscapedChar(char c)
    {
        if( "\\^[]{}|~\f".indexOf(c) >= 0 )
            return true;
        return false;
    }

    /**
     * Multiplies x into the result y-1 more times, so power(10, 3) gives 1000 and power(10, 1)
     * gives 10; int overflow wraps.
     */
    public static int power(int x, int y) {
        int result = x;
        for( int i = 1; i < y; i++)
            result *= x;
        return result;
    }

    public static void showException( String title, Throwable exception ) {
        if( title == null || title.length() == 0 )  title = "Exception";
        showError(title, exception.toString());
    }

    public static void showError( String title, String text) {
        if( title == null)
            title = "Error";
        showAlert( title, text, AlertType.ERROR, Alert.FOREVER);
    }

    public static void showAlert(String title, String text,
                                            AlertType type, int timeOut) {
        Display disp = Display.getDisplay(AppHolder.getMidlet());
        if(disp == null)  return;

        Alert alert = new Alert( title, text, null, type);
        alert.setTimeout(timeOut);

        // With nothing shown, the alert becomes current on its own. Over a non-alert screen, the
        // display returns to that screen after the alert is dismissed. If an alert is already
        // showing, the new one is not displayed.
        Displayable now = disp.getCurrent();
        if( now == null )  disp.setCurrent(alert);
        else
            if( (now instanceof Alert) == false )  disp.setCurrent(alert, now);

    }

    public ScreenNavigator(Display disp) {
        display = null;
        screenStack = null;

        display = disp;
        screenStack = new Stack();
    }

    public Displayable pushScreen(Displayable screen, boolean show) {
        Singleton.getInstance().flush();
        screenStack.push(screen);
        if(show)  showTop();
        return screen;
    }

    public synchronized Displayable popScreen() {
        Singleton.getInstance().flush();
        // Returns null and leaves the display alone when there is nothing to pop.
        if( screenStack.empty() )  return null;

        Displayable result = (Displayable)screenStack.pop();

        showTop();

        return result;
    }

    public Displayable showTop() {
        Displayable top = null;
        if( screenStack.empty() == false )
            top =  (Displayable)screenStack.peek();

        // With an empty stack, top stays null and null is passed to setCurrent.
        display.setCurrent(top);

        return top;
    }

    public void replaceScreens(Displayable screen, boolean show) {
        // Emptying the stack first leaves the new screen as its only entry.
        screenStack.removeAllElements();
        pushScreen(screen, true);
    }
}
