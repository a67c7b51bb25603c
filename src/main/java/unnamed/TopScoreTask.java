/*
 * Submits the player's name and top score to a list of score servers on its own thread and stores
 * the returned top-score list in the game settings. run builds a colon-joined record of the config
 * and settings values, encrypts it into the request URL, tries the servers in order, then tells
 * the Menu listener "top:success" or "top:error".
 */
package unnamed;

import com.rennolix.jbf.GameController;

public final class TopScoreTask extends Thread {
    public static String titleScoreStart = "";
    public static String titleYourScore = "";
    public static String titleYourTopScore = "";
    public static String titleScoreError = "";

    public static String maxTop = "3";
    private final Menu listener;

    public static String[] serverUrls = {
        "http://203.0.113.1/", "http://203.0.113.2/", "http://203.0.113.3/", "http://scores.example/"
    };

    public TopScoreTask(Menu listener) {
        this.listener = listener;
    }

    // encrypts the text and joins the resulting bytes with ':'
    private static String encrypt(String text) {
        // Null or empty text becomes "NA", so the cipher always gets input.
        if (text == null || text.equals(""))
            text = "NA";
        ByteCipher cipher = new ByteCipher("CIPHER_KEY_PLACEHOLDER".getBytes());
        byte[] encrypted = cipher.encrypt(text.getBytes());

        StringBuffer sb = new StringBuffer();

        // Each byte is appended as a signed decimal with ':' between bytes but none after the
        // last, so bytes 12 and -5 give "12:-5".
        for (int i = 0; i < encrypted.length; i++) {
            sb.append(encrypted[i]);
            if (i != encrypted.length - 1)
                sb.append(":");
        }
        return sb.toString();
    }

    public final void run() {
    	Config config = GameController.getInstance().getConfig();

        String response = null;
        String str = null;

        // Servers are tried in array order; a fetch that throws is ignored, and the first non-null
        // response ends the loop.
        for (int i = 0; i < serverUrls.length; i++) {
            str = config.getGameId()
            		+ ":" + maxTop 
            		+ ":" + GameController.getInstance().gameSettings.getValue("score:myname")
	                + ":" + GameController.getInstance().gameSettings.getValue("score:mytop")
	                + ":" + config.getJbfVersion() 
	                + ":" + config.getCoreVersion()
	                + ":" + config.getGameVersion() 
	                + ":" + config.getAppId()
	                + ":" + config.getAppUrl();

            String url = new StringBuffer(serverUrls[i]).append("submit_en.jsp?en=").append(encrypt(str)).toString();

            try {
                response = HttpUtil.fetchUrl(url).trim();
            } catch (Exception e) {
            }

            if (response != null) {
                break;
            }
        }

        if (response == null) {
            listener.updateChoices("top:error");
            return;
        }

        // Scores arrive separated by '@', and piece i is stored under "score:top" plus i+1, so
        // "a@b" sets score:top1 and score:top2.
        String[] scores = HttpUtil.split(response, '@');
        try {
			for ( int index = 0 ; index < scores.length ; index++) {
			    GameController.getInstance().gameSettings.set("score:top" + (index+1), scores[index]);
			}
			listener.updateChoices("top:success");
            
		} catch (Exception e) {
			listener.updateChoices("top:error");
			e.printStackTrace();
		}
    }
}
