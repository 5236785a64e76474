/*
 * Contract for fetching the dialogue record for another user's id.
 */
package cn.dorvilix.module.dialogueid;

public interface DialoguePresenter {
	void getDialoguleId(String receivId);
}
