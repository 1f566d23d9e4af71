package pw.fenrirel.harvesterhoe.handlers;

/**
 * Hides text in an item's lore: each character is written behind the colour character, so a player
 * sees nothing, and the text can be read back from the line.
 */
public class HiddenStringUtils {
	
	/**
	 * Every character gets a § in front: "ab" becomes "§a§b".
	 */
	public static String encodeString(String text) {
		StringBuilder hidden = new StringBuilder();
		for(char c : text.toCharArray()) {
			hidden.append('\u00a7').append(c);
		}
		return hidden.toString();
	}
	
	// The characters that stand behind a colour character; empty when the line hides nothing.
	public static String extractHiddenString(String line) {
		StringBuilder text = new StringBuilder();
		// A § at the very end has nothing behind it and is skipped.
		for(int i = 0; i + 1 < line.length(); i++) {
			// Visible colour codes count too: "§7Mode" gives "7".
			if(line.charAt(i) == '\u00a7') {
				text.append(line.charAt(++i));
			}
		}
		return text.toString();
	}

}
