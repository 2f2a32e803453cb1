package unnamed;

/**
 * Sends SMS messages, each on its own SmsSender thread.
 */
public class SmsDispatcher
{
    private long timeout = 30000;

    public final void send (String number, String text, String success,
            String failure, SendCallback callback)
    {
        SmsSender sender = new SmsSender ();
        sender.retryDelay = timeout;
        sender.address    = "sms://" + number;
        sender.payload    = text;
        sender.successMessage = success;
        sender.failureMessage = failure;
        sender.callback = callback;

        Thread thread = new Thread (sender);

        thread.start ();
    }

    public final void sendFormatted (String number, String prefix, char net,
            char command, String text,
            String success, String failure, SendCallback callback)
    {
        // A null prefix becomes empty, so prefix null, command 'x' and text "hi" give "!xhi".
        send (number, ((prefix != null) ? prefix : "") +
                String.valueOf ('!') +
                String.valueOf (command) +
                text,
                success, failure, callback);
    }
}
