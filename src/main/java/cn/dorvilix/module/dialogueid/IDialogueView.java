/*
 * View callback that receives the DialogueModel once the request succeeds.
 */
package cn.dorvilix.module.dialogueid;

import cn.com.melvelio.shellpublic.module.base.IBaseMvpView;

public interface IDialogueView extends IBaseMvpView {
	void success(DialogueModel dialogueModel);
}
