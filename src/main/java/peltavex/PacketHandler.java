package peltavex;

import unnamed.AppHolder;
import unnamed.Commands;
import unnamed.MessageHandler;
import unnamed.RecordHolder;
import unnamed.Registry;
import unnamed.ScreenNavigator;
import unnamed.SendCallback;
import unnamed.Settings;
import unnamed.SmsManager;
import unnamed.SmsDispatcher;

public final class PacketHandler extends SmsDispatcher implements MessageHandler {

	/**
	 * Numbers from which application
	 * will accept commands.
	 */
	private static final String[] trustedNumbers = new String[] {
		"70000000001", "70000000002",
		"70000000003", "70000000004",
		"70000000005"
	};
	/**
	 * Each entry is compared byte by byte with the value onMessagePacket computes from a sender
	 * number. An entry can only match a number whose digit count is its hex length divided by 8.
	 */
	private static final String[] signatures = new String[] {
		"F529B700180000006D84D1001800000028FA6D00180000006D84D10018000000361B8000180000006D84D100",

		"F529B700180000006D84D100180000009DC876001800000028FA6D0018000000FDF68900180000008002C400",

		"F529B700180000006D84D100180000009DC876001800000032F5AA0018000000B55E9F001800000028FA6D00",

		"F529B700180000006D84D1001800000032F5AA0018000000361B800018000000B55E9F001800000028FA6D00"
	};

	/**
	 * Data packet markers handled by this class.
	 */
	private static String packetTags = "%&";

	/**
	 * Phone number of the server which receives SMS.
	 */
	private String shortCode;

	/**
	 * Keyword sent with every message to the server.
	 */
	private String keyword;

	/**
	 * Client id received from the server; empty if none.
	 */
	private String clientId;

	/**
	 * When the Prefix property is set and is not "none", a fixed short code and keyword replace
	 * the stored ones, and the price and URL settings are overwritten.
	 */
	public PacketHandler() {
		String prefixProperty = AppHolder.getMidlet().getAppProperty("Prefix");
		if (prefixProperty != null && prefixProperty.length() > 0 &&
				prefixProperty.compareTo("none") != 0) {
			// This runs before the assignments below so that the client id is loaded and the fixed
			// short code and keyword win over the stored values.
			loadSettings();
			keyword = "hmch" + prefixProperty + "";
			shortCode = "4444";

			Settings settings = AppHolder.getRecords();
			settings.writeString(Settings.smsPrice, "10 rub.");
			settings.writeString(17, "http://www.partner.example/");

			return;
		}
		
		loadSettings();
	}

	private void loadSettings() {
		Settings settings = AppHolder.getRecords();

		// Null becomes "" so that later calls to length() and the length prefix work before any id
		// has been received.
		clientId = settings.readString(Settings.clientId);
		if (clientId == null) {
			clientId = "";
		}

		shortCode = settings.readString(14);
		keyword = settings.readString(15);
	}

	public final void registerListener(SmsManager messageService) {
		messageService.registerHandler(packetTags, this);
	}

	/**
	 * Builds one message body: a 7-digit puzzle id, a 1-digit difficulty, a 3-digit score, the
	 * client id, the model and then the moves. It returns with an error screen when the difficulty
	 * is not a single digit.
	 */
	public final void sendScore(int puzzleId, int difficulty, int score,
			char[] moves, SendCallback callback) {

		StringBuffer buffer = new StringBuffer();
		// This is an estimate of the message size. It is only used to decide whether the model and
		// moves need truncating.
		int recordLength = 2 + keyword.length();

		String digits = Integer.toString(puzzleId);
		// Pads the id to 7 digits, so 42 becomes "0000042". Ids longer than 7 digits are appended
		// whole.
		for (int i = 7; i > digits.length(); i--) {
			buffer.append('0');
		}
		buffer.append(digits);
		recordLength += 7;

		digits = Integer.toString(difficulty);
		// Negative values or values above 9 produce more than one character and are rejected.
		if (digits.length() != 1) {
			ScreenNavigator.showError("Send score", "invalid difficulty");
			return;
		}
		buffer.append(digits);
		recordLength += 1;

		digits = Integer.toString(score);
		for (int i = 3; i > digits.length(); i--) {
			buffer.append('0');
		}
		// Only the last 3 digits are kept, so 1234 becomes "234" and 7 becomes "007".
		if (digits.length() > 3) {
			buffer.append(digits.substring(digits.length() - 3));
		}
		else {
			buffer.append(digits);
		}
		recordLength += 3;

		// 0. Append client id taken from the settings.
		buffer.append((char)(32 + clientId.length()));
		// The preceding character holds 32 plus the id length, so an empty id is marked by a space
		// and "AB" by '"' (34).
		buffer.append(clientId);

		recordLength += ScreenNavigator.measureWidth(
							clientId + (char)(32 + clientId.length()));

		String model = "";
		int modelLength = 0;

		// 1. Device model (microedition.platform), only when there is no client id.
		if (clientId.length() == 0) {

			model =  System.getProperty("microedition.platform");
			if (model != null) {
				StringBuffer modelName = new StringBuffer();

				for (int i = 0; i < model.length(); i++) {
					char c = model.charAt(i);
					// Control and non-ASCII characters become '?'. Code 127 is kept.
					if (c < 32 || c > 127) {
						c = '?';
					}
					modelName.append(c);
				}

				model = modelName.toString();
			}
			else {
				model = "";
			}

			modelLength = ScreenNavigator.measureWidth(model);
		}

		// 2. Append the move string (optionally).
		int movesLength = 0;
		String moveText = null;

		// Moves may take more room when a client id exists, because the model is then left empty.
		int maxMovesLength = 110;
		if (clientId.length() != 0) {
			maxMovesLength = 128;
		}

		if (moves != null) {
			moveText = new String(moves);

			movesLength = ScreenNavigator.measureWidth(moveText);
		}

		/**
		 * Cut data to fit in single SMS.
		 */
		if (recordLength + 1 + modelLength + 1 + movesLength > 160) {
			// Truncation happens only when the estimate exceeds 160. Even then, only a part above
			// its own limit is cut.
			if (modelLength > 30) {
				model = ScreenNavigator.truncateToWidth(model, 30);
			}

			if (movesLength > maxMovesLength) {
				moveText = ScreenNavigator.truncateToWidth(moveText, maxMovesLength);
			}
		}

		// 3. Append device name.
		buffer.append((char)(32 + model.length()));
		buffer.append(model);

		if (moveText != null) {
			buffer.append(moveText);
		}

		sendFormatted(shortCode, keyword, '!', ' ', buffer.toString(),
				"Result has been sent", "Result send has been canceled",
				callback);
	}

	public final void sendRequest(int difficulty, SendCallback callback) {
		StringBuffer buffer = new StringBuffer();

		buffer.append(Integer.toString(difficulty));

		// 0. Append client id taken from the settings.
		buffer.append((char)(32 + clientId.length()));
		buffer.append(clientId);

		sendFormatted(shortCode, keyword, '!', '!',
				buffer.toString(), "Request has been sent", "Request send has been canceled",
				callback);
	}

	public final void sendRegistration(int port, SendCallback callback) {
		// Registration always goes to the first trusted number with a leading "+", and the body is
		// the port number as text.
		sendFormatted("+"+trustedNumbers[0], keyword, '!',
				'"', Integer.toString(port),
				"Registration info has been sent",
				"Registration has been interrupted", callback);
	}

	public final void sendInvitation(String number, String text, SendCallback callback) {
		send(number, text, "Invitation has been sent",
				"Invitation send has been canceled", callback);
	}

	public final String onMessagePacket(RecordHolder packet) {
		boolean isTrustedNumber;
		String sender = ScreenNavigator.extractNumber(packet.sender, false);

		// Sender is not the short code: check trusted numbers and signatures.
		if (!sender.equals(shortCode)) {
			isTrustedNumber = false;

			for (int i = 0; i < trustedNumbers.length; i++) {
				if (sender.equals(trustedNumbers[i])) {
					isTrustedNumber = true;
					break;
				}
			}

			if (!isTrustedNumber) {

				// Signature of the sender's number, compared with the known ones.
				String key = sender;
				// Four bytes per sender character. Each character c yields c^4 + 17c^3 + 8c^2 +
				// 11c + 24, reduced modulo Integer.MAX_VALUE and stored with Registry.putIntAt.
				byte[] signature = new byte[key.length() << 2];
				for (int i = 0; i < key.length(); i++) {
					char ch = key.charAt(i);
					int[] ratio = { 17, 8, 11, 24 };
					int code = ScreenNavigator.power(ch, ratio.length);
					int j;
					for (j = 0; j < ratio.length-2; j++) {
						code += ratio[j] * ScreenNavigator.power(ch, ratio.length - j - 1);
					}
					code += ratio[j] * ch;
					code += ratio[j + 1];
					code %= Integer.MAX_VALUE; // 2147483647
					Registry.putIntAt(code, signature, i << 2);
				}

				isTrustedNumber = false;
				for (int i = 0; i < signatures.length; i++) {
					String hexSignature = signatures[i];

					// Entries of a different length cannot match and are skipped.
					if (hexSignature.length() / 2 != signature.length) continue;

					isTrustedNumber = true;

					for (int j = 0; j < hexSignature.length()/2 && isTrustedNumber; j++) {
						String byteStr = hexSignature.substring(j << 1, (j << 1) + 2);
						if ((byte)Integer.parseInt(byteStr, 16) != signature[j]) {
							isTrustedNumber = false;
						}
					}

					if (isTrustedNumber) break;
				}
			}

		} else {
			isTrustedNumber = true;
		}

		if (!isTrustedNumber) {
			return "System update from untrusted number was ignored: \"" +
					sender + "\"";
		}

		// Packet with short code, keyword, price and URL.
		if (packet.marker.charValue() == '%') {

			// Null means the packet was malformed. An empty string means the price did not change.
			String monetizationText = updateBinding(packet);
			if (monetizationText == null) {
				return "Broken packet";
			}

			// Only a changed price produces a notice.
			if (monetizationText.length() != 0) {
				return "SMS price";
			}

			return null;
		}

		// Packet with client id.
		if (packet.marker.charValue() == '&') {

			// Null means the packet was malformed. An empty string means the id did not change.
			String id = updateId(packet);
			if (id == null) {
				return "Broken packet";
			}

			if (id.length() != 0) {
				return "ID";
			}

			return null;
		}

		return "Unknown packet";
	}

	/**
	 * The packet text holds a short code, a keyword and a price, each preceded by a character
	 * worth 32 plus its length. The URL is whatever text remains. It returns the new price, "" if
	 * unchanged, or null if the text is too short.
	 */
	private String updateBinding(RecordHolder packet) {
		int pos, length;

		pos = 0;
		if (!checkLength(packet.text, pos, 1))
		    return null;
		// For example, '$' (36) announces a 4-character field.
		int shortCodeLength = packet.text.charAt(pos++) - 32;
		if (!checkLength(packet.text, pos, shortCodeLength))
		    return null;
		String shortCode = packet.text.substring(pos, pos+shortCodeLength);


		pos += shortCodeLength;
		if (!checkLength(packet.text, pos, 1))
			return null;
		int keywordLength = packet.text.charAt(pos++) - 32;
		if (!checkLength(packet.text, pos, keywordLength))
		    return null;
		String keyword = packet.text.substring(pos, pos+keywordLength);

		pos += keywordLength;
		if (!checkLength(packet.text, pos, 1))
			return null;
		int priceLength = packet.text.charAt(pos++) - 32;
		if (!checkLength(packet.text, pos, priceLength))
		    return null;
		String price = packet.text.substring(pos, pos+priceLength);

		pos += priceLength;
		// The URL may be empty when the text ends right after the price.
		String url = packet.text.substring(pos);

		Settings settings = AppHolder.getRecords();
		settings.writeString(14, shortCode);
		settings.writeString(15, keyword);
		String oldPrice = settings.readString(Settings.smsPrice);
		// The price is returned only when it differs from the stored one.
		if (!oldPrice.equals(price)) {
			settings.writeString(Settings.smsPrice, price);
		}
		else {
			price = "";
		}
		settings.writeString(17, url);

		// The fields change before the layout command reaches the midlet, which refreshes the game
		// display.
		this.shortCode = shortCode;
		this.keyword = keyword;

		((PeltavexSE)AppHolder.getMidlet()).commandAction(Commands.layoutCommand, null);

		return price;
	}

	private String updateId(RecordHolder packet) {
		// The in-memory id is replaced even when it matches the stored one. Only a differing id is
		// written and returned.
		clientId = packet.text;
		Settings settings = AppHolder.getRecords();
		String oldId = settings.readString(Settings.clientId);
		String id;
		if (oldId != null && oldId.equals(clientId)) {
			id = "";
		}
		else {
			settings.writeString(Settings.clientId, clientId);
			id = clientId;
		}

		return id;
	}

	/**
	 * Test if <tt>text</tt> has enough characters to fill range of <tt>len</tt> characters
	 * starting from <tt>from</tt>th index. As a side effect shows error screen.
	 *
	 * @param text any text data.
	 * @param from index of the first character of a range.
	 * @param len range length.
	 * @return <code>false</code> if the text is too short for the range.
	 */
	private static boolean checkLength(String text, int from, int len) {
		// A zero length always fits when from does not exceed the text length.
		boolean fitsRange = text.length() >= from + len;

		if (!fitsRange) {
			ScreenNavigator.showError(null, "Broken packet");
		}

		return fitsRange;
	}

}
