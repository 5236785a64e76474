/*
 * Callback through which the presenter delivers the fetched DialogueModel.
 */
package cn.dorvilix.module.dialogue;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IDialogueView extends IBaseMvpView {
	void success(DialogueModel dialogueModel);
}
