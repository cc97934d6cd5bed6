package common;

/**
 * The command word and message type of a BI request.
 */
public class RequestCommand {

	private int commandWord;
	private int messageType;

	public void setCommandWord(int commandWord) {
		this.commandWord = commandWord;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
}
