package cn.dorvilix.chat;

/**
 * Actions of the chat input bar (FaceRelativeLayout), carried out by the chat screen.
 */
public interface FaceListener {

    /**
     * 拍照
     */
    void onTakePhoto();

    /**
     * 从相册选择照片
     */
    void onSelectPhoto();

    /**
     * 发送文字
     */
    void onSendText(String message);

    /**
     * 发送语音, with the path of the recorded .amr file
     */
    void onSendVoice(String voiceFilePath);

    /**
     * 语音通话
     */
    void onVoiceCall();

    /**
     * 直拨电话
     */
    void onVoiceDIRECTCall();

    /**
     * 视频通话
     */
    void onVideoCall();

    /**
     * 快捷回复
     */
    void onQuickReplyCall();
}
