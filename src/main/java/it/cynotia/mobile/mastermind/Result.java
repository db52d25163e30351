package it.cynotia.mobile.mastermind;

/**
 * One row of the game screen: a four-symbol guess such as "1073" and its score, an "O" for each
 * black marker and an "X" for each white one.
 */
public class Result {
	private String num;
	private String ris;

	public Result(String num, String ris) {
		this.num = num;
		this.ris = ris;
	}

	public String getNum() {
		return num;
	}

	public String getRis() {
		return ris;
	}
}
