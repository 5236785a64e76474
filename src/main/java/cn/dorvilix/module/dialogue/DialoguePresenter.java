package cn.dorvilix.module.dialogue;

/**
 * Requests the conversation id for a chat with another user.
 */
public interface DialoguePresenter {
	/**
	 @param receivId 对方id
	 * */
	void getDialoguleId(String receivId);
}
